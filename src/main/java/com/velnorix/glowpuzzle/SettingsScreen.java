/*
 * Preference screen for sound and vibration. Each checkbox change is copied into GPDataEngine's
 * static isSoundOn or isVibroOn flag.
 */
package com.velnorix.glowpuzzle;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.facebook.android.R;

public class SettingsScreen extends PreferenceActivity implements Preference.OnPreferenceChangeListener {	
	
	CheckBoxPreference sound;
	CheckBoxPreference vibration;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        addPreferencesFromResource(R.xml.preference);
	     
	        sound = (CheckBoxPreference)findPreference("sound");
	        sound.setOnPreferenceChangeListener(this);
	        vibration = (CheckBoxPreference)findPreference("vibration");
	        vibration.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.getKey().equals("sound")) {
			GPDataEngine.isSoundOn = (Boolean)newValue;
			sound.setChecked((Boolean) newValue);
		}
		if (preference.getKey().equals("vibration")) {
			GPDataEngine.isVibroOn = (Boolean)newValue;
			vibration.setChecked((Boolean) newValue);
		}		
		// Returning false stops the framework from applying the change. setChecked above updates
		// the checkbox and its stored value instead.
		return false;
	}
}
