/*
 * Shows the splash layout, then after a fixed delay starts the Main activity and finishes itself,
 * so Back does not return to the splash.
 */
package com.prirolor.VideokeSB;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashDhong extends Activity {

    /**
     * Delay in milliseconds passed to postDelayed.
     */
    private final int SPLASH_DISPLAY_LENGHT = 3000;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashdhong);
        new Handler().postDelayed(new Runnable() 
        {                
	            @Override
	            public void run() {
	                Intent mainIntent = new Intent(SplashDhong.this,Main.class);
	                SplashDhong.this.startActivity(mainIntent); 
	                SplashDhong.this.finish();
	            }
        }, SPLASH_DISPLAY_LENGHT);
    }
	
}
