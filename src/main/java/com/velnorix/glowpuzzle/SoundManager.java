/*
 * Preloads three short sounds into a SoundPool and plays them on request, each only while
 * GPDataEngine.isSoundOn is set. The volume is read once from the music stream in the constructor,
 * so later device volume changes are not picked up.
 */
package com.velnorix.glowpuzzle;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.facebook.android.R;

import java.util.HashMap;

public class SoundManager
{
  // up to 4 simultaneous streams
  // 3 Sounds

	
  private SoundPool soundPool;
  /**
   * Maps a raw resource id to the sound id that SoundPool.load returns, which play needs.
   */
  private HashMap<Integer, Integer> soundMap;
  private float volume;

  public SoundManager(Context context)
  {	  	
	  // Allows up to 4 sounds to play at once on the music stream.
	  this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	  this.soundMap = new HashMap<Integer, Integer>();

	  soundMap.put(R.raw.click, soundPool.load(context, R.raw.click, 1));  
	  soundMap.put(R.raw.failed, soundPool.load(context, R.raw.failed, 1));  
	  soundMap.put(R.raw.trumpet, soundPool.load(context, R.raw.trumpet, 1));   
	   
	  // Getting the user sound settings
	  AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	  float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	  float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	  // Gives a 0..1 ratio: for example, a current volume of 6 out of a maximum of 15 gives 0.4.
	  volume = streamVolumeCurrent / streamVolumeMax;
  }
  
  public void click()
  {
	  // Plays once (loop 0) at normal rate 1f, with the same volume on both channels.
	  if (GPDataEngine.isSoundOn)
      soundPool.play(soundMap.get(R.raw.click), volume, volume, 1, 0, 1f);
  }
  
  public void complete() 
  { 
	  if (GPDataEngine.isSoundOn)	  
      soundPool.play(soundMap.get(R.raw.trumpet), volume, volume, 1, 0, 1f);
  }
  
  public void failed()
  { 
	  if (GPDataEngine.isSoundOn)
      soundPool.play(soundMap.get(R.raw.failed), volume, volume, 1, 0, 1f);
  }
}
