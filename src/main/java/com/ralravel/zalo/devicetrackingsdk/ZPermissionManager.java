/*
 * Wraps runtime permission checks and requests from the Android support library behind reflection
 * guards. Each helper except isAndroidMOrHigher first calls isAbleRun, which looks up
 * ContextCompat.checkSelfPermission and ActivityCompat.requestPermissions by name. When either is
 * missing, checks report granted, the rationale check reports false and requests do nothing.
 * Exceptions thrown by the support calls are swallowed and produce those same default results.
 */
package com.ralravel.zalo.devicetrackingsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ZPermissionManager {
	
	public interface OnRequestPermissionListener  {
        void OnRequestPermissionCallback(int requestCode, String[] permissions, int[] grantResults);
    } 
	
	/**
	 * Returns false only on ClassNotFoundException; other errors raised while loading the class
	 * propagate.
	 */
	public static boolean isClassExist(String className){
		boolean isExistClass = false;
		try {
			Class.forName(className);
			isExistClass = true;
		} catch (ClassNotFoundException e) {
		} 
		return isExistClass;
	}
	
	/**
	 * Repeats its reflection on every call, and returns true only when both methods are declared
	 * on their classes.
	 */
	public static boolean isAbleRun(){
		boolean isAble = false;
		try {
			String className = "android.support.v4.content.ContextCompat";
			if(isClassExist(className)){
				Class<?> contextCompat = Class.forName(className);
				boolean hasCheckSelfPermission = methodExists(contextCompat, "checkSelfPermission");
				if(hasCheckSelfPermission){
					className = "android.support.v4.app.ActivityCompat";
					if(isClassExist(className)){
						Class<?> activityCompat = Class.forName(className);
						boolean hasRequestPermissions = methodExists(activityCompat, "requestPermissions");
						if(hasRequestPermissions){
							isAble = true;
						}
					}
				}
			}
		} catch (ClassNotFoundException e) {
		}
		return isAble;
	}
	
	public static boolean methodExists(Class clazz, String methodName) {
		boolean isExist = false;
	    // getDeclaredMethods lists only methods declared on clazz itself, not inherited ones, and
	    // any overload with that name counts as a match.
	    for (final Method method : clazz.getDeclaredMethods()) {
	        if (method.getName().equals(methodName)) {
	        	isExist = true;
	        	break;
	        }
	    }
	    return isExist;
	}
	
	/**
     * This method allow you to detect a permission is granted also on low version
     *
     * @param permission is by example Manifest.permission.WRITE_CONTACTS
     * @return true if the permission is granted
     */
    public static boolean isPermissionGranted(Context context, String permission) {
    	// Starts as true, so a missing support library or a thrown check reads as granted.
    	boolean isGranted = true;
    	if(ZPermissionManager.isAbleRun()){
    		try {
           	 int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                }
			} catch (Exception e) {}
    	}
        return isGranted;
    }

    /**
     * This method allow you to check if "Don't ask again" check was used without using onRequestPermissionsResult method.
     *
     * @param activity   An activity instance
     * @param permission is by example Manifest.permission.WRITE_CONTACTS
     * @return true if the user not select "Don't ask again" check
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
    	boolean isShowRequest = false;
    	if(ZPermissionManager.isAbleRun()){
    		try {
    			// True only when the permission is not granted and the support call says a
    			// rationale should be shown.
    			if(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
     				   && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {  
                	isShowRequest = true;  
                }  
			} catch (Exception e) {}
    	}
    	return isShowRequest;     
    }
    
    public static void requestPermission(Activity activity, String permission, int requestCode){
    	if (ZPermissionManager.isAbleRun()) {
    		try {
				// The request is skipped when the permission is already granted, so no result
				// callback follows in that case.
				if (ContextCompat.checkSelfPermission(activity, permission)
						!= PackageManager.PERMISSION_GRANTED) {

					ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);

				}
			} catch (Exception e) {}
		}
    }
    
    public static void requestPermission(Activity activity, String[] listPermission, int requestCode){
    	if (ZPermissionManager.isAbleRun()) {
    		try {
				ArrayList<String> arrPermission = new ArrayList<String>(); 
				// Only permissions not yet granted are requested; if all are granted, no request
				// is made and no callback follows.
				for (int i = 0; i < listPermission.length; i++) {
					if(ContextCompat.checkSelfPermission(activity, listPermission[i])
							!= PackageManager.PERMISSION_GRANTED){
			           arrPermission.add(listPermission[i]);
					}	
				}
				if(arrPermission.size() > 0){
					ActivityCompat.requestPermissions(activity, arrPermission.toArray(
							new String[arrPermission.size()]), requestCode);
				}
			} catch (Exception e) {}
		}
    }

    public static boolean isAndroidMOrHigher() {
        // M is API level 23, the first level with runtime permissions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
