/*
 * Runs the runtime-permission flow for the login screens. ExecuteRequestRuntime stores the
 * caller's listener and the list of permissions still missing in static fields, then either
 * reports success at once or asks the system for them, with an explanation dialog first in the
 * list form. handleRuntimePermissionResult sorts the system's answer by request code and passes it
 * to requestCodeAskPermission. That method reports success or shows a PermissionDialog and
 * publishes retry and cancel callbacks in permissionlistener. Because the listener and list are
 * static, each result must follow the ExecuteRequestRuntime call that set them, and a newer call
 * replaces them.
 */
package com.android.m6.guestlogin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.ExplanationPermissionDialog;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.helper.PermissionDialog;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;
import com.android.m6.guestlogin.listener.M6_ExplainationPermissionListener;
import com.android.m6.guestlogin.listener.M6_PermissionPopupListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.quadeno.corelogin.data.BaseSeaLogin;

public abstract class BaseActivity extends BaseSeaLogin {
    private M6_LoginManager _m6_loginManager;
    private LoadingDialog progressDialog;

    private final String TAG = "RequestPermissionActivity";

    private final int PERMISSION_DENIED = -1;
    private final int ERROR = -2;
    private final int SUCCESS = 1;

    /**
     * Set when an explanation dialog is shown: its onComplete sends the system request, and its
     * onCancel dismisses the dialog and reports cancel to _listener.
     */
    public static M6_ExplainationPermissionListener explainationlistener;

    /**
     * Replaced by requestCodeAskPermission after each denial; its onRetry either asks again or
     * opens the app settings, depending on whether the user blocked further prompts.
     */
    public static M6_PermissionPopupListener permissionlistener;

    /**
     * Request code for the list-based flow and for retries; results with it go to
     * requestCodeAskPermission.
     */
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 9;

    /**
     * Request code for the app settings screen that is opened after a permission was blocked.
     */
    private static final int REQUEST_PERMISSION_SETTING = 153;

    /**
     * Used both as a type for ExecuteRequestRuntime and, because that method reuses type as the
     * request code, as the code its results come back with.
     */
    public static final int REQUEST_READ_WRITE_STORGAGE = 16;


    /**
     * Only one caller can wait at a time: each ExecuteRequestRuntime call replaces this listener,
     * and every later success or cancel goes to the one stored last.
     */
    static IRequestPermisionListener _listener = null;

    /**
     * Permissions that were not granted when ExecuteRequestRuntime last ran; retries and the
     * explanation dialog request this whole list again, not only the ones just denied.
     */
    static List<String> permissionsList = null;

    /** definition permission name*/
    private static String MANIFEST_PERMISSION_GETACCOUNTS = Manifest.permission.GET_ACCOUNTS;
    private static String MANIFEST_PERMISSION_CAMERA = Manifest.permission.CAMERA;
    private static String MANIFEST_PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static String MANIFEST_PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    private boolean isAutologin = false;

    /**
     * Takes the same arguments as Activity.onRequestPermissionsResult; any request code other than
     * 9 or 16 is ignored, so no listener is called for it.
     */
    public static void handleRuntimePermissionResult(Activity activity,int requestCode,
                                                     String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                requestCodeAskPermission(activity, requestCode, permissions, grantResults, true);
                break;
            case REQUEST_READ_WRITE_STORGAGE:
                requestCodeAskPermission(activity,requestCode, permissions, grantResults,false);
                break;
            default:
                break;
        }
    }

    private static void requestCodeAskPermission(final Activity activity,
                                                 int requestCode,
                                                 String[] permissions,
                                                 int[] grantResults,
                                                 boolean isCancel){
        /** Checking after requesting permissions */

        boolean neverAskAgain = false;
        boolean permissionDenied = false;

        // An empty permissions array counts as all granted, because checkPermission finds no name
        // to reject.
        if(request(permissions, grantResults) == 1){
            _listener.onCompleted(true);
        }else{

            // Both flags can end up set when several permissions are denied in different ways.
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission );
                    if (!showRationale) {
                        // user also CHECKED "never ask again"
                        neverAskAgain = true;
                    } else {
                        // user did NOT check "never ask again"
                        permissionDenied = true;
                    }
                }
            }
        }



        // A plain denial wins over a blocked one, so if both happened the user is offered another
        // in-app request first.
        if(permissionDenied){
            final PermissionDialog dialog = new PermissionDialog(activity);
            dialog.show();

            permissionlistener = new M6_PermissionPopupListener() {
                @Override
                public void onRetry() {
                    // A retry sends the full permissionsList again with code 9, so its answer
                    // comes back through this same method.
                    if(permissionsList.size() > 0) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(activity,
                                permissionsList.toArray(new String[permissionsList.size()]),
                                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);

                        Log.d(Constants.VNG_LOGTAG, "requestPermissions");
                    }
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                    _listener.onCancel();
                }
            };
        }else if(neverAskAgain){

            permissionlistener = new M6_PermissionPopupListener() {
                @Override
                public void onRetry() {
                    // Open the app's settings page so the user can grant the permissions
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                    // This activity finishes right after it starts the settings screen, and
                    // neither _listener callback is called on this path.
                    activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    activity.finish();
                }

                @Override
                public void onCancel() {
                    _listener.onCancel();
                }
            };

            final PermissionDialog dialog = new PermissionDialog(activity);
            dialog.show();
        }
    }

    /**
     * Returns 1 when every name in permissions is granted, -1 otherwise. Only the names in
     * permissions are checked, and grantResults must be at least as long as permissions.
     */
    private static int request(String[] permissions, int[] grantResults){

        int grantResult = PackageManager.PERMISSION_GRANTED;

        Map<String, Integer> perms = new HashMap<>();

        perms.put(MANIFEST_PERMISSION_GETACCOUNTS, PackageManager.PERMISSION_GRANTED);
        perms.put(MANIFEST_PERMISSION_WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        perms.put(MANIFEST_PERMISSION_READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // Example: permissions [CAMERA, READ_EXTERNAL_STORAGE] with results [GRANTED, DENIED]
        // store DENIED under the read key, so checkPermission fails and -1 is returned. If a name
        // appears twice, its later result wins.
        for (int i = 0, len = permissions.length; i < len; i++) {
            perms.put(permissions[i], grantResults[i]);
        }

        if(checkPermission(perms, permissions)){
            grantResult = 1;
        }else{
            grantResult = -1;
        }

        return grantResult;
    }

    protected static void ExecuteRequestRuntime(final Activity activity,
                                        ArrayList<String> permission_in_game,
                                        IRequestPermisionListener listener){



        _listener = listener;

        ArrayList<String> permissionNeed = new ArrayList<>();

        // GET_ACCOUNTS and both storage permissions are always checked, with the game's extras
        // added after them. Duplicates are not removed, so a name listed twice is requested twice.
        permissionNeed.add(MANIFEST_PERMISSION_GETACCOUNTS);
        permissionNeed.add(MANIFEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
        permissionNeed.add(MANIFEST_PERMISSION_READ_EXTERNAL_STORAGE);

        if(permission_in_game != null && permission_in_game.size() > 0){
            permissionNeed.addAll(permission_in_game);
        }
        /** Building permissions Requests*/
        permissionsList = new ArrayList<>();

        // checkSelfPermission is asked about each name at this moment and only missing ones are
        // kept; if none are missing, the listener gets onCompleted(true) without any dialog.
        for(int i = 0 ; i < permissionNeed.size() ; i++) {
            int result = ContextCompat.checkSelfPermission(activity, permissionNeed.get(i));
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permissionNeed.get(i));
            }
        }

        if(permissionsList.size() > 0){
            if(permissionsList.size() > 0){
                // From Android N on, the explanation dialog appears 4000 ms later; below N it is
                // shown at once.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    try{
                        // new Handler() binds to the calling thread's Looper and throws if there
                        // is none; the catch below covers only this posting step, not the later
                        // run.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A screen that finished meanwhile has no window for the dialog.
                                if (activity.isFinishing()) {
                                    return;
                                }
                                final ExplanationPermissionDialog dialog = new ExplanationPermissionDialog(activity);
                                dialog.show();
                                // The listener is replaced only once the dialog is shown, so
                                // during the delay explainationlistener still holds the one from
                                // any earlier call.
                                explainationlistener = new M6_ExplainationPermissionListener() {
                                    @Override
                                    public void onComplete() {
                                        // permissionsList is read when the user confirms, not when
                                        // the dialog was posted, so an ExecuteRequestRuntime call
                                        // made in between changes what is requested.
                                        ActivityCompat.requestPermissions(activity,
                                                permissionsList.toArray(new String[permissionsList.size()]),
                                                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                                    }

                                    @Override
                                    public void onCancel() {
                                        dialog.dismiss();

                                        _listener.onCancel();
                                    }
                                };
                            }
                        }, 4000);
                    }catch (Exception ex){
                        Log.d(Constants.VNG_LOG,"Error occurs after click on [OK] button: " + ex.getMessage());
                    }
                }else{
                    final ExplanationPermissionDialog dialog = new ExplanationPermissionDialog(activity);
                    dialog.show();
                    explainationlistener = new M6_ExplainationPermissionListener() {
                        @Override
                        public void onComplete() {
                            ActivityCompat.requestPermissions(activity,
                                    permissionsList.toArray(new String[permissionsList.size()]),
                                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();

                            _listener.onCancel();
                        }
                    };
                }
            }else{

                ActivityCompat.requestPermissions(activity,
                        permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }

            Log.d(Constants.VNG_LOGTAG, "requestPermissions");
        }else{
            listener.onCompleted(true);
        }
    }

    /**
     * Only REQUEST_READ_WRITE_STORGAGE adds permissions; any other type leaves the list empty and
     * reports success at once. Unlike the list overload, no explanation dialog is shown, and type
     * itself is the request code.
     */
    public static void ExecuteRequestRuntime(final Activity activity, int type, IRequestPermisionListener listener){

        _listener = listener;

        List<String> permissionsNeeded = new ArrayList<String>();

        permissionsList = new ArrayList<String>();

        switch (type){
            case REQUEST_READ_WRITE_STORGAGE:
                if (!addPermission(activity, permissionsList, MANIFEST_PERMISSION_WRITE_EXTERNAL_STORAGE))
                    permissionsNeeded.add("Write storage");
                if (!addPermission(activity,permissionsList, MANIFEST_PERMISSION_READ_EXTERNAL_STORAGE))
                    permissionsNeeded.add("Read storage");
                break;
            default:
                break;
        }

        if(permissionsList.size() > 0 ){
            ActivityCompat.requestPermissions(activity,
                    permissionsList.toArray(new String[permissionsList.size()]),
                    type);
            Log.d(Constants.VNG_LOGTAG, "requestPermissions");
        }else {
            listener.onCompleted(true);
        }


    }

    /**
     * Each name looked up here was put into perms by request, so get finds a value for every one.
     * The first entry that is not granted ends the scan with false, and an empty array returns
     * true.
     */
    private static boolean checkPermission(Map<String, Integer> perms, String[] permissions){
        for (int i = 0, len = permissions.length; i < len; i++) {
            if (perms.get(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Adds the permission to the list whenever it is not granted. Returns false only when it is
     * missing and the platform would show no rationale, as before the first request or after the
     * user blocked it.
     */
    private static boolean addPermission(Activity activity,
                                 List<String> permissionsList,
                                 String permission){
        if (ContextCompat.checkSelfPermission(activity, permission) !=  PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!activity.shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Cancel has no listener, so it only closes the dialog; OK runs okListener.
     */
    private static void showMessageOKCancel(Activity activity,
                                     String message,
                                     DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Each lifecycle override calls super first and adds only a debug log, so the screen's
     * behaviour comes from BaseSeaLogin.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onCreate");

    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onResume");

    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onPause");

    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onStop");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onDestroy");

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onRestart");

    }

    /**
     * Shows mgs in a MessageDialog whose OK button only dismisses it; the caller gets no callback
     * when it closes.
     */
    protected void showDialog(Activity act, String mgs){
        final MessageDialog dialog = new MessageDialog(act, false, false);
        dialog.setText(mgs);
        View.OnClickListener onClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        };
        dialog.onOKbtnClick(onClick);
        dialog.show();


    }
}
