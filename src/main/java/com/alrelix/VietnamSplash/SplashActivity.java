/*
 * Shows a splash layout that is looked up by name at runtime and fades its view in over one
 * second. When the fade ends it opens StartPermissionActivity and closes itself.
 */
package com.alrelix.VietnamSplash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.netease.ntunisdk.unisdk4UnityPlugin.StartPermissionActivity;

public class SplashActivity extends Activity {
    private View splashView;
    public static String packageName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Kept in a static field so other code can read the package name without a Context.
        packageName = this.getPackageName();
        Log.e("--------------------------packageName :", packageName);
        // Layout and view ids are resolved by name in the app's own package instead of through
        // generated R constants.
        setContentView(getResources().getIdentifier("activity_splash", "layout", packageName));
        splashView = findViewById(getResources().getIdentifier("activity_splash", "id", packageName));
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(1000);
        if(splashView != null){
            Log.e("--------------------------splashView != null :", "");
            splashView.startAnimation(animation);
        }
       
        // The animation plays during later draw passes, so a listener attached after
        // startAnimation still gets its callbacks.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            	Log.e("--------------------------onAnimationStart :", "");
            }
 
            @Override
            public void onAnimationRepeat(Animation animation) {
            	Log.e("--------------------------onAnimationRepeat :", "");
            }
 
            @Override
            public void onAnimationEnd(Animation animation) {
            	Log.e("--------------------------onAnimationEnd :", "");
                Intent intent = new Intent(SplashActivity.this,StartPermissionActivity.class);
                SplashActivity.this.startActivity(intent);
                // Finishing after the launch takes the splash off the back stack, so Back does not
                // return to it.
                SplashActivity.this.finish();
            }
        });
    }

}
