/*
 * Configures the social SDK once per process at application start, supplying an API key, English
 * as the preferred language and a registration timing value.
 */
package com.velnorix.glowpuzzle;

import android.app.Application;

import com.jalvedex.social.PPYSocial;

public class GlowPuzzleApp extends Application{   

    @Override
    public void onCreate() 
    {
        super.onCreate();   
        
        // Application.onCreate runs before any activity of the process is created, so the SDK is
        // set up before the first screen opens.
        PPYSocial.initWithConfig(this, new PPYSocial.Config() {
        	
        	@Override
        	public String getApiKey() {
        		return "YOUR_PAPAYA_API_KEY";
        	}
        	
        	@Override
        	public String getPreferredLanguage() {
        		return "en";
        	}
        	
        	@Override
        	public int timeToShowRegistration() {
        		return 2;
        	}
        });   

    }
    
	@Override
	public void onTerminate() 
	{
		super.onTerminate();

	}
	
}
