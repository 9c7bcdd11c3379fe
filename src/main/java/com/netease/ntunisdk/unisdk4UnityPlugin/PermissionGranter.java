/*
 * Maps four permission names (Microphone, Contact, Webcam, Location) to Android runtime
 * permissions. hasUserAuthorization checks them, and requestUserAuthorization requests them with
 * codes 90 to 93. handleRequestPermissionsResult turns the system's answer into UnitySendMessage
 * calls on the VNCallBack object: a failure sends onRequestPermissionFailed with the permission
 * name, and only a granted location request sends onLocationGranted. Names are matched exactly and
 * case-sensitively; any other name is checked as not granted and requests nothing.
 */
package com.netease.ntunisdk.unisdk4UnityPlugin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class PermissionGranter{
	private static final String FAIL_CALLBACK = "onRequestPermissionFailed";
	private static final String LOCATION_SUCC_CALLBACK = "onLocationGranted";
	/**
	 * Codes 90 to 93 let the result handler tell which request answered; that handler acts only on
	 * 90, 92 and 93.
	 */
	private static final int REQUEST_CODE_MICROPHONE = 90;
	private static final int REQUEST_CODE_CONTACT = 91;
	private static final int REQUEST_CODE_WEBCAM = 92;
	private static final int REQUEST_CODE_LOCATION = 93;
	private static final String PERMISSION_MICROPHONE = "Microphone";
	private static final String PERMISSION_CONTACT = "Contact";
	private static final String PERMISSION_WEBCAM = "Webcam";
	private static final String PERMISSION_LOCATION = "Location";
	private static final String TAG = "Permission";
	
	/**
	 * Returns true only if every Android permission behind the name is granted; a null name
	 * throws, because equals is called on it.
	 */
	public static boolean hasUserAuthorization(String permission){
		Log.e(TAG, permission);
			
		if (permission.equals(PERMISSION_MICROPHONE)){
	    	if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.RECORD_AUDIO)
	    	    != PackageManager.PERMISSION_GRANTED) {
	    	    return false;
	    	}
	    	else{
	    		return true;
	    	}
			
		} else if (permission.equals(PERMISSION_CONTACT)){
	    	if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.GET_ACCOUNTS)
	    	    != PackageManager.PERMISSION_GRANTED) {
	    	    return false;
	    	}
	    	else{
	    		
	    		return true;
	    	}
	    	
		} else if (permission.equals(PERMISSION_WEBCAM)){
	    	if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.CAMERA)
	    	    != PackageManager.PERMISSION_GRANTED) {
	    	    return false;
	    	}
	    	else{
	    		return true;
	    	}
	    	
		} else if (permission.equals(PERMISSION_LOCATION)){
	    	// Location counts as granted only when both fine and coarse location are granted.
	    	if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.ACCESS_FINE_LOCATION)
	    	    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
	    	    != PackageManager.PERMISSION_GRANTED) {
	    	    return false;
	    	}
	    	else{

				return true;
	    	}
		}
		
		return false;
	}
	
	public static void requestUserAuthorization(final String permission){
		
		Log.e(TAG, permission);
		
		// Requests run on the UI thread; the answer arrives later through the activity's
		// permission-result callback, not as a return value.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {	
				if (permission.equals(PERMISSION_MICROPHONE)){
		        	ActivityCompat.requestPermissions(UnityPlayer.currentActivity,
		        	        new String[]{Manifest.permission.RECORD_AUDIO},
		        	        REQUEST_CODE_MICROPHONE);
				}
				else if (permission.equals(PERMISSION_CONTACT)){
		        	ActivityCompat.requestPermissions(UnityPlayer.currentActivity,
		        	        new String[]{Manifest.permission.GET_ACCOUNTS},
		        	        REQUEST_CODE_CONTACT);
				}
				else if (permission.equals(PERMISSION_WEBCAM)){
		        	ActivityCompat.requestPermissions(UnityPlayer.currentActivity,
		        	        new String[]{Manifest.permission.CAMERA},
		        	        REQUEST_CODE_WEBCAM);
				}
				else if (permission.equals(PERMISSION_LOCATION)){
		        	ActivityCompat.requestPermissions(UnityPlayer.currentActivity,
		        	        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
		        	        REQUEST_CODE_LOCATION);
				}
			}
		});
		
	}
	

    /**
     * Results for Contact (91) and any other code are ignored, so a Contact request never sends a
     * message to Unity.
     */
    public static void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode != REQUEST_CODE_MICROPHONE && requestCode != REQUEST_CODE_WEBCAM && requestCode != REQUEST_CODE_LOCATION){
			return;
		}
		
        // A null array sends nothing; an empty array, which Android delivers when the request is
        // interrupted, counts as a failure.
        if (grantResults != null){
        	if ( grantResults.length > 0 ){
	        	boolean canUse = true;
	            // One denied entry fails the whole request: location grants of [granted, denied]
	            // stop the loop at the second entry and call onRequestFailed(93), which sends the
	            // name Location.
	            for(int result: grantResults){
	                if(result != PackageManager.PERMISSION_GRANTED){
	                	Log.d(TAG, "Requested permission denied" + requestCode);
	                	canUse = false;
	                	break;
	                }
	            }
	
	            if (!canUse) {
	            	onRequestFailed(requestCode);
	            	return;
	            }
	            
	        	// Microphone and webcam success send nothing; only location reports success to
	        	// Unity.
	        	if (requestCode == REQUEST_CODE_LOCATION){
	        		efunSendMessage(LOCATION_SUCC_CALLBACK, "");
	        	}
        	}
        	else{
            	Log.d(TAG, "Requested permission denied" + requestCode);
            	onRequestFailed(requestCode);
        	}
        }
    }
    
    private static void onRequestFailed(int requestCode){
    	switch (requestCode){
	        case REQUEST_CODE_MICROPHONE:
	        	efunSendMessage(FAIL_CALLBACK, PERMISSION_MICROPHONE);
        		break;
    		case REQUEST_CODE_WEBCAM:
    			efunSendMessage(FAIL_CALLBACK, PERMISSION_WEBCAM);
    	        	break;
    		case REQUEST_CODE_LOCATION:
    			efunSendMessage(FAIL_CALLBACK, PERMISSION_LOCATION);
    	        break;
    		default:
        		break;
    	}
    }
    
	
	/**
	 * Every message targets the Unity object named VNCallBack, so an object with that name must
	 * exist in the scene to receive it.
	 */
	private static void efunSendMessage(String inMethodName, String inArgs){
		Log.d(TAG, "Location permission granted");
		UnityPlayer.UnitySendMessage("VNCallBack", inMethodName, inArgs);
	}
}
