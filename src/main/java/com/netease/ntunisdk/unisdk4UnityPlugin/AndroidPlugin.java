/*
 * Static bridge between the Unity player activity and several Android SDKs. Most Handle* methods
 * log, then use runOnUiThread so the matching on* method runs on the UI thread. Every call that
 * touches the window or an SDK reads UnityPlayer.currentActivity, so that activity must be set
 * before such calls. init switches the window to fullscreen with the screen kept on, and on API 19
 * and above adds sticky immersive mode; HandleOnResume reapplies the immersive flags. Activity
 * results pass through a fixed priority chain of callback managers, and permission results go to
 * BaseActivity.
 */
package com.netease.ntunisdk.unisdk4UnityPlugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.android.m6.guestlogin.BaseActivity;
import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.utils.SocialManagement;
import com.android.m6.guestlogin.utils.Utilities;
import com.unity3d.player.UnityPlayer;

import vn.com.quadeno.eventbutton.VngEventButton;
import vn.com.quadeno.fbsocial.FBSocialManagement;

public class AndroidPlugin {
	private static AndroidPlugin m_this = null;
	
	public static void onResume(){
		// Reached from HandleOnResume on the UI thread, so tracking runs on every resume forwarded
		// by Unity.
		Utilities.MTOTracking(UnityPlayer.currentActivity);
		System.out.println("onresume");
	}
	
	public static void onPause(){
		System.out.println("onPause");
	}
	
	public static void onDestroy(){
		System.out.println("onDestroy");
		// Stops the VngEventButton service through an Intent that names its class; if that service
		// is not running, stopService returns false and nothing else happens.
		UnityPlayer.currentActivity.stopService(new Intent(UnityPlayer.currentActivity, VngEventButton.class));
	}
	
	/**
	 * Only the first target that applies gets the result: a callback manager applies when it has a
	 * callback for the request code. Reordering the checks changes which SDK sees a result.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		// The static manager may be null; its onActivityResult returns true only when it holds a
		// callback for this request code, and true ends the chain.
		if( FBSocialManagement.sCallbackManager != null && FBSocialManagement.sCallbackManager.onActivityResult(requestCode, resultCode, data)){
			Log.e("onActivityResult","1");
		}
		else if(requestCode == M6_LoginManager.REQUEST_CODE_LOGIN) {
			Log.e("onActivityResult","2");
			M6_LoginManager.getInstance().onActivityResult(UnityPlayer.currentActivity, requestCode, resultCode, data);
		}
		else if(FBShareLink.sCallbackManager != null && FBShareLink.sCallbackManager.onActivityResult(requestCode, resultCode, data)){
			Log.e("onActivityResult","3");
		}
		else if(M6_LoginManager.sCallbackManager != null && M6_LoginManager.sCallbackManager.onActivityResult(requestCode, resultCode, data)){
			Log.e("onActivityResult","5");
		}
		else if(SocialManagement.fbsocialcallback != null ){
			Log.e("onActivityResult","4");
			SocialManagement.fbsocialcallback.onActivityResult(requestCode, resultCode, data);
			Log.e("onActivityResult","4");
		}
	}
	
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// Passes each permission result to BaseActivity together with the current activity.
		BaseActivity.handleRuntimePermissionResult(UnityPlayer.currentActivity, requestCode, permissions, grantResults);
	}
	
	@SuppressLint("NewApi")
	public static void init()	{
		// Window flags are changed inside runOnUiThread; if init is already on the UI thread the
		// work runs at once, otherwise it is posted there.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {		
				UnityPlayer.currentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		
				UnityPlayer.currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// JELLY_BEAN_MR2 is API 18, so this branch runs only on API 19 and above, where
				// SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists.
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN_MR2) {
					UnityPlayer.currentActivity.getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);		
					// Any system UI visibility change triggers this listener, which puts the same
					// six flags back, so the window returns to immersive mode after the bars are
					// shown.
					UnityPlayer.currentActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							UnityPlayer.currentActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
						}
					});
				}
			}
		});
	}

	/**
	 * Logs, then runs onPause on the UI thread; onPause only prints.
	 */
	public static void HandleOnPause(){	
		Log.i("GameAndroidPlugin","onPause");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {	    
	        	AndroidPlugin.onPause();
	        }
		});
	}
    
    @SuppressLint("NewApi")
	public static void HandleOnResume(){	    	
    	 Log.i("GameAndroidPlugin","onResume");
	     UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {	
	        	// Same API 19 check as init; the flags are reapplied on each resume so the window
	        	// is immersive again when the game comes back.
	        	if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN_MR2)
	            {
	            	UnityPlayer.currentActivity.getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);		        		
	            }
	        	AndroidPlugin.onResume();
	        }
	     });
    }
    
    /**
     * Start, restart and stop only log and post an empty runnable.
     */
    public static void HandleOnStart(){	    	
    	 Log.i("GameAndroidPlugin","onStart");
	     UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {	    
	        	
	        }
	     });
    }
    
    public static void HandleOnRestart(){	    	
   	 Log.i("GameAndroidPlugin","onRestart");
	     UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {	    
	        	
	        }
	     });
   }
    
    public static void HandleOnStop(){	    	
      	 Log.i("GameAndroidPlugin","onStop");
	     UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {	    
	        	
	        }
	     });
    }
    
    public static void HandleOnDestroy(){	    	
    	Log.i("GameAndroidPlugin","onDestroy");
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
    		public void run() {	
    			AndroidPlugin.onDestroy();
    		}
    	});
    }
    
    /**
     * The parameters are final so the anonymous Runnable can capture them; the result is handled
     * on the UI thread, at once if already there, otherwise after posting.
     */
    public static void HandleOnActivityResult(final int requestCode, final int resultCode, final Intent intent){
    	Log.i("GameAndroidPlugin","onActivityResult");
	    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {	
	        	AndroidPlugin.onActivityResult(requestCode,resultCode,intent);
	        }
	    });
    }
    
    public static void HandleOnRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults){
    	Log.i("GameAndroidPlugin","OnRequestPermissionsResult");
	    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {	
	        	AndroidPlugin.onRequestPermissionsResult(requestCode,permissions,grantResults);
	        }
	    });
    }
    
    public static void HandleOnNewIntent(Intent intent){
    	
    }
    
    public static void HandleOnSaveInstanceState(Bundle outState){
    	
    }
    
    public static void ntStartDoctor(String ntUniSDKLogLevel)	{
    	
    }
    
    /**
     * Returns the activity that the other methods here operate on.
     */
    public static Activity getActivity() {
    	return UnityPlayer.currentActivity;
    }
}
