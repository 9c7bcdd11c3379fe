/*
 * Provides an abstract base activity for login screens that runs several sign-in channels
 * (Facebook, Google, Zalo, guest and username/password), and most of its successful paths end in
 * onSucessful. Each channel first asks M6_LoginRequest.checkKeyExist whether its channel code is
 * cached. If it is, the login is verified through M6_LoginVerification; otherwise a new login is
 * requested through M6_LoginRequest, and a non-empty EXT_INFO preference inserts a
 * UserInfo_Component screen before completion. onSucessful stores tracking and session data, posts
 * tracking from a hidden WebView, asks the server whether to show a promotion, then notifies every
 * M6_LoginManager observer and finishes, while failures reach observers through logincallbackfail
 * or appear in MessageDialogs. A static stack of live instances backs getCurrentActivity, and
 * onCreate must run before the Facebook and Google flows because it creates callbackManager and
 * mGoogleApiClient.
 */
package vn.com.quadeno.corelogin.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.GlobalData;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.IFBLoginListener;
import com.android.m6.guestlogin.listener.IFGGLoginListener;
import com.android.m6.guestlogin.listener.IForceRGAListener;
import com.android.m6.guestlogin.listener.IGuestLoginListener;
import com.android.m6.guestlogin.listener.IZaloLoginListener;
import com.android.m6.guestlogin.listener.IZingIDListener;
import com.android.m6.guestlogin.listener.M6_ForgetPasswordListner;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_MappingListener;
import com.android.m6.guestlogin.listener.M6_PromotionListener;
import com.android.m6.guestlogin.listener.M6_RecoverListener;
import com.android.m6.guestlogin.listener.M6_UpdateInfoListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.M6_Installation;
import com.android.m6.guestlogin.ui.GrossPromotion;
import com.android.m6.guestlogin.ui.UserInfo_Component;
import com.android.m6.guestlogin.utils.Debug;
import com.android.m6.guestlogin.utils.DialogManager;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.LogIUtils;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.zalosdk.oauth.ZaloOpenAPICallback;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.Stack;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;

public abstract class BaseSeaLogin extends FragmentActivity {
    static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1001;
    /**
     * Holds the live instances of this class: onCreate pushes each one and onDestroy removes it,
     * so the top is the most recently created screen still alive. Every access is synchronized on
     * the stack object itself.
     */
    private static Stack<BaseSeaLogin> mActivitiesStack = new Stack<>();
    public static boolean flagIsDisplayForceDialog = false;
    /**
     * Set in onSucessful when the server asks for a promotion. Its onCancel reports the login to
     * the observers, resets this field to null and finishes the activity that created it.
     */
    public static M6_PromotionListener promotionListener = null;

    /**
     * Returns the top of the instance stack. When the stack is null or empty, for example after
     * the last login screen was destroyed, it returns GlobalData.getOwnerActivity() instead.
     */
    public static Activity getCurrentActivity() {
        synchronized (BaseSeaLogin.mActivitiesStack) {
            if (mActivitiesStack == null) {
                return GlobalData.getOwnerActivity();
            } else if (mActivitiesStack.size() == 0) {
                return GlobalData.getOwnerActivity();
            } else {
                return mActivitiesStack.peek();
            }
        }
    }

    private static LoadingDialog loading = null;

    /**
     * Set to 2006 each time this class creates a UserInfo_Component update-info screen; it is
     * protected, so subclasses see the value.
     */
    protected int currentScreen;

    /**
     * Receives Facebook login results forwarded by onActivityResult. processFBLogin replaces it
     * before a fresh login and only then calls initFBSDK, which registers the callback on the
     * current instance, so the two must run in that order.
     */
    private CallbackManager callbackManager;
    /**
     * Request code that processGoogleSignIn uses to start the sign-in intent; onActivityResult
     * matches it to send the result to handleSignInResult.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Static and rebuilt in every onCreate, so the options and client of the most recently created
     * instance are the ones processGoogleSignIn uses.
     */
    private static GoogleSignInOptions gso;
    private static GoogleApiClient mGoogleApiClient;
    /**
     * Preference keys under which requestToken4Business stores the Facebook access token and
     * email.
     */
    private static final String FB_TOKEN = "fbToken";
    private static final String FB_EMAIL = "fbEmail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreates the stack if it is null, then registers this instance so getCurrentActivity
        // can return it.
        synchronized (BaseSeaLogin.mActivitiesStack) {
            if (mActivitiesStack == null) {
                mActivitiesStack = new Stack<BaseSeaLogin>();
            }

            mActivitiesStack.push(this);
        }

        // The Facebook SDK is initialized before CallbackManager.Factory.create and
        // AppEventsLogger are used below.
        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();
        // Defaults the activity result to cancelled, so a caller that started this screen for a
        // result sees cancellation unless a later setResult changes it.
        setResult(RESULT_CANCELED);
        //reportAppEvent
        try {
            // Failures in app-event and conversion reporting are swallowed, so they cannot stop
            // onCreate from configuring Google sign-in.
            AppEventsLogger.activateApp(this);
        } catch (Exception ex) {
        }
        try {
            // Reports a conversion using the conversion_id and mto_label keys read through
            // Utilities.retrieveKey, with value "0" and the repeatable flag set to true.
            AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
                    Utilities.retrieveKey(getApplicationContext(), "conversion_id"),
                    Utilities.retrieveKey(getApplicationContext(), "mto_label"), "0", true);
        } catch (Exception ex) {
        }
        setResult(RESULT_CANCELED);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        String strClientIDforWebapplication = Constants.Client_Id_Web_App_Type(getApplicationContext());
        // The same web client ID is used for both the ID token and the server auth code, and
        // handleSignInResult later reads both from the account. The drive.appdata scope is
        // requested on top of the default profile and ID, plus email.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .requestIdToken(strClientIDforWebapplication)
                .requestServerAuthCode(strClientIDforWebapplication)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle,
        // and the empty listener ignores connection failures. If building throws, the exception is
        // only printed and mGoogleApiClient keeps its previous value, possibly one built by an
        // earlier instance.
        try {

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
                        // be available.
                    }
                })
                .addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static final private String GU_c = "GU_c";
    static final private String GU = "GU_m";
    /**
     * BAN is the FileUtils key that HandleGuestLogin checks and reads to get a JSON object with a
     * "counter" field holding the guest login limit.
     */
    static final private String BAN = "4450544b2e42414e";

    /**
     * Finishes a login for any channel. It logs and stores the channel data, encodes and saves the
     * session, posts tracking through a hidden WebView, then asks the server (Popup.show) whether
     * to show a promotion before reporting success. Observers receive onLoginSuccessful only from
     * the HTTP callbacks or the promotion listener, so this method returns before the login is
     * reported. Callers pass empty strings for values their channel lacks; for example, Facebook
     * passes "" for userName and its user ID as SocialID.
     */
    protected void onSucessful(final String userID, final String userName,
                               final String sessionID, final String socialType, final String accessToken,
                               final String token_expirationtime, final String GGAuthcode,
                               final String SocialID) {

        // The progress dialog opened here is closed in both callbacks of the Popup.show request
        // below.
        DialogManager.showProgress();
        Log.d(Constants.VNG_LOGTAG, "onSucessful");

        // These tracking and storage steps share one try block. A failure skips the steps after it
        // in the block but never the rest of the login; the error is only printed and logged.
        try {

            LogIUtils.sendLog(userID, socialType, BaseSeaLogin.this, false);

            LogIUtils.sendAFRegistration(BaseSeaLogin.this);

            FireBaseLogRegistration(BaseSeaLogin.this);

            FileUtils.storeLastestSocial(BaseSeaLogin.this, null, sessionID, userID,
                    socialType);

            // Records socialType as the newest login channel and stores the user ID and social
            // type under the MTO_TRACKING_UID and MTO_TRACKING_SOCIALTYPE keys.
            M6_LoginConstants.set(BaseSeaLogin.this, socialType, M6_LoginConstants.NEWEST_LOGIN_CHANNEL);
            ShareReference.set(BaseSeaLogin.this, userID, "MTO_TRACKING_UID");
            ShareReference.set(BaseSeaLogin.this, socialType, "MTO_TRACKING_SOCIALTYPE");

        } catch (Exception e) {
            System.out.println("Error in sendlog: " + e.getMessage() + e.getCause());
            Log.d(Constants.VNG_LOGTAG, String.valueOf(e.getMessage()));
        }

        // Each char of the session ID and user ID is shifted up by 256 before storing, so '1'
        // (0x31) becomes 0x131. Char arithmetic wraps past 0xFFFF, so a char of 0xFF00 or above
        // wraps around to a low value instead. A null sessionID or userID throws here, outside any
        // try block.
        char[] ses = sessionID.toCharArray();

        for (int i = 0; i < ses.length; i++) {
            ses[i] += 256;
        }
        char[] uID = userID.toCharArray();

        for (int i = 0; i < uID.length; i++) {
            uID[i] += 256;
        }

        // If the first storeSes reports false, the same call is repeated once; the result of the
        // repeat is not checked.
        if (!ShareReference.storeSes(BaseSeaLogin.this, new String(ses),
                new String(uID))) {
            ShareReference.storeSes(BaseSeaLogin.this, new String(ses),
                    new String(uID));
        }
        // A second storeSes call pairs the value "1" with socialType through the same helper.
        ShareReference.storeSes(BaseSeaLogin.this, "1", socialType);

        // The WebView is never attached to a layout. It exists only to send the tracking POST
        // below, and its client retries connection failures.
        WebView webview = new WebView(BaseSeaLogin.this);
        webview.setWebViewClient(new WebViewClient() {
            // Reloads are allowed while the consecutive failure count for one URL stays at or
            // below MAX_RETRIES.
            int MAX_RETRIES = 5;

            // Only ERROR_CONNECT triggers a retry. A failure on the same URL as the previous error
            // increments retryCount, and a different URL resets it to 1. With MAX_RETRIES at 5,
            // the sixth consecutive connect failure on one URL logs the give-up message instead of
            // reloading. Errors with other codes do not reload, but they still update
            // lastFailingUrl.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Only connection errors trigger a reload.
                if (errorCode == WebViewClient.ERROR_CONNECT) {
                    // reload the current page automatically
                    if (TextUtils.equals(lastFailingUrl, failingUrl))
                        retryCount++;
                    else
                        retryCount = 1;
                    if (retryCount <= MAX_RETRIES) {
                        System.out.println("onReceivedError --> reload");
                        view.reload();
                    } else
                        System.out.println("Too many reload attempts. Giving up.");
                }

                lastFailingUrl = failingUrl;
            }

            // State of the anonymous client: lastFailingUrl starts null and retryCount starts at
            // 0, so the first failure compares against null and sets the count to 1.
            String lastFailingUrl;
            int retryCount;
        });
        try {
            // Tracking query of installation id, this app's package name and the user ID, sent as
            // the POST body to Constants.getURL.
            String param = "do=Tracking.submitTracking&firstInstallTime="
                    + M6_Installation.id(BaseSeaLogin.this)
                    + "&package=" + getApplicationInfo().packageName
                    + "&userID=" + userID;

            byte[] postData = EncodingUtils.getBytes(param, "BASE64");
            webview.postUrl(Constants.getURL(BaseSeaLogin.this), postData);
            // History and stored form data are cleared right after the POST is queued.
            webview.clearHistory();
            WebViewDatabase.getInstance(getApplicationContext())
                    .clearFormData();
        } catch (Exception ex) {
            Log.e("WebView", ex.getMessage());
            M6_Installation.id(BaseSeaLogin.this);
        }

        try {

            // Ties later AppsFlyer events to this user ID; any failure is ignored.
            AppsFlyerLib.getInstance().setCustomerUserId(userID);
        } catch (Exception ex) {

        }
        // Read once here and captured by every observer callback below, so every path reports the
        // same country code.
        final String countryCode = ShareReference.get(
                getApplicationContext(), Constants.COUNTRY_LOGIN);

        // Parameters of the promotion check: action Popup.show, the OS, the current language, the
        // user ID and the package name.
        RequestParams params = new RequestParams();
        params.put("do", "Popup.show");
        params.put("os", "android");
        params.put("lang", Utilities.getcurrentLang());
        params.put("userID", userID);
        params.put("package", getPackageName());


        // Posts with a timeout argument of 5. A normal reply, an unreadable reply and a failure
        // each report onLoginSuccessful to every observer. The promotion path is the exception: it
        // defers reporting to promotionListener.onCancel.
        M6_HTTPModel.doPostWithTimeOut(5, Constants.getURL(this), params, new M6_HTTPListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                DialogManager.closeProcessDialog();
                String body = new String(response);

                try {
                    // The reply must be JSON with "show" and "notify" fields. A missing field or a
                    // non-JSON body throws, and the catch below still reports success and
                    // finishes.
                    JSONObject localJson = new JSONObject(body);
                    final String isShow = localJson.getString("show");
                    final String url = localJson.getString("notify");

                    // Any value other than exactly "true", for example "false" or "True", reports
                    // success at once and finishes the activity.
                    if (!isShow.equals("true")) {

                        for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
                            observer.onLoginSuccessful(userID, userName, sessionID, socialType,
                                    countryCode, accessToken, token_expirationtime, GGAuthcode, SocialID);

                        }
                        BaseSeaLogin.this.finish();

                    } else {
                        // The activity stays open while the promotion at url is shown. Success is
                        // reported only when promotionListener.onCancel runs, which also clears
                        // the listener and finishes. If GrossPromotion.show throws, the error is
                        // only logged.
                        promotionListener = new M6_PromotionListener() {

                            @Override
                            public void onCancel() {
                                for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
                                    observer.onLoginSuccessful(userID, userName, sessionID, socialType,
                                            countryCode, accessToken, token_expirationtime, GGAuthcode, SocialID);

                                }
                                promotionListener = null;
                                BaseSeaLogin.this.finish();
                            }
                        };
                        try {
                            GrossPromotion.show(BaseSeaLogin.this, url, null);
                        } catch (Exception ex) {
                            Log.e("ERROR IN SHOW PROMOTION", ex.getMessage());
                        }
                    }
                } catch (Exception ex) {
                    // Fallback for an unreadable reply: success is reported, the activity
                    // finishes, and "false" is stored together with "pmShow".
                    for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
                        observer.onLoginSuccessful(userID, userName, sessionID, socialType,
                                countryCode, accessToken, token_expirationtime, GGAuthcode, SocialID);

                    }
                    BaseSeaLogin.this.finish();
                    ShareReference.storeSes(BaseSeaLogin.this, "false", "pmShow");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
                // A failed promotion check does not fail the login: the dialog is closed and every
                // observer still gets onLoginSuccessful.
                DialogManager.closeProcessDialog();
                for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
                    observer.onLoginSuccessful(userID, userName, sessionID, socialType,
                            countryCode, accessToken, token_expirationtime, GGAuthcode, SocialID);

                }
                BaseSeaLogin.this.finish();

            }
        });

    }

    /**
     * Shows mgs in a MessageDialog whose OK button only dismisses it.
     */
    protected static void showMessage(Activity ctx, String mgs, final
    String error) {
        final MessageDialog dialog = new MessageDialog(ctx, false, false);
        dialog.setText(mgs);
        OnClickListener onClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.onOKbtnClick(onClick);
        dialog.show();
    }

    /**
     * Unlike showMessage, pressing OK also reports code -1001 to the observers with error as the
     * failure text, then finishes this activity.
     */
    protected void showMessageDirect(Activity ctx, String mgs, final
    String error, boolean isDirectlogin) {
        final MessageDialog dialog = new MessageDialog(ctx, false, false);
        dialog.setText(mgs);
        OnClickListener onClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                logincallbackfail(-1001, error);
                BaseSeaLogin.this.finish();
            }
        };
        dialog.onOKbtnClick(onClick);
        dialog.show();
    }

    /**
     * Pressing OK dismisses the dialog and hands over to showLoginUI, which replaces ctx with the
     * main login activity.
     */
    protected static void showMessageForceLogin(Activity ctx, String mgs,
                                                final String error) {
        final MessageDialog dialog = new MessageDialog(ctx, false, false);
        dialog.setText(mgs);
        OnClickListener onClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoginUI(ctx);

            }
        };
        dialog.onOKbtnClick(onClick);
        dialog.show();
    }

    /**
     * Closes any progress dialog, starts MTO_MainLoginActivity and finishes act, so the user lands
     * on the main login screen instead of returning to act.
     */
    protected static void showLoginUI(Activity act) {
        DialogManager.closeProcessDialog();
        Intent intentauto = new Intent(act,
                MTO_MainLoginActivity.class);
        act.startActivity(intentauto);
        act.finish();
    }

    /**
     * Registers the Facebook result callback on the current callbackManager, which must already be
     * the instance that onActivityResult forwards to. A successful SDK login continues in
     * requestNewMeRequest. Cancel and error show dialogs whose OK logs out and restarts
     * processFBLogin(false).
     */
    private void initFBSDK(final boolean directlogin) {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        requestNewMeRequest(loginResult, directlogin);
                    }

                    @Override
                    public void onCancel() {
                        DialogManager.closeProcessDialog();
                        // The retry dialog appears only when a "userId" preference exists. With
                        // directlogin, the failure is also reported and the activity finishes, so
                        // both can happen on the same cancel.
                        if (ShareReference.get(BaseSeaLogin.this, "userId") != null) {
                            final MessageDialog dialog = new MessageDialog(
                                    BaseSeaLogin.this, false, false);
                            OnClickListener onClick = new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Logging out first clears the current access token, so
                                    // processFBLogin takes its fresh-login branch. A retry from
                                    // here is never a direct login.
                                    LoginManager.getInstance().logOut();
                                    processFBLogin(false);
                                    dialog.dismiss();

                                }
                            };
                            dialog.onOKbtnClick(onClick);
                            dialog.setButtonMessage("Retry");
                            dialog.setText(getString(R.string.mto_network_error));
                            dialog.show();
                        }
                        if (directlogin) {

                            Log.d(Constants.VNG_LOG,"directlogin facebook = true");
                            logincallbackfail(-1001,
                                    "User cancels facebook login");
                            BaseSeaLogin.this.finish();

                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Errors show the exception message with a Retry button whatever
                        // directlogin is, and report nothing to the observers.
                        DialogManager.closeProcessDialog();
                        final MessageDialog dialog = new MessageDialog(
                                BaseSeaLogin.this, false, false);
                        OnClickListener onClick = new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                LoginManager.getInstance().logOut();
                                processFBLogin(false);
                                dialog.dismiss();
                            }
                        };
                        dialog.onOKbtnClick(onClick);
                        dialog.setButtonMessage("Retry");
                        dialog.setText("Error FB :" + exception.getMessage());
                        dialog.show();
                    }
                });
    }

    /**
     * Sends onLoginFailed to every registered observer; String.valueOf turns a null message into
     * the text "null".
     */
    private void logincallbackfail(final int errorcode, final String errormgs) {

        for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
            observer.onLoginFailed(errorcode, String.valueOf(errormgs));

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (BaseSeaLogin.mActivitiesStack) {
            // Removes this instance, so getCurrentActivity no longer returns it once it is
            // destroyed.
            mActivitiesStack.remove(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stores a JSON record under the key channel + "_", with ExpireTime set to the current time in
     * whole seconds; for example, 12345678 ms becomes 12345. Any error is swallowed and nothing is
     * stored.
     */
    private void storeChannelLogin(String userID, String sessionID,
                                   String channel, int isMapping) {

        try {
            JSONObject localJson = new JSONObject();
            localJson.put("UserID", userID);
            localJson.put("SessionID", sessionID);
            localJson.put("isMapping", isMapping);
            localJson.put("ExpireTime", System.currentTimeMillis() / 1000);
            ShareReference.set(BaseSeaLogin.this, localJson.toString(),
                    channel + "_");

        } catch (Exception e) {

        }

    }

    /**
     * Removes the record that storeChannelLogin or storeGGChannelLogin wrote under channel + "_";
     * the key format must stay the same in all three.
     */
    private void cleanChannelLogin(String channel) {
        ShareReference.remove(BaseSeaLogin.this, channel + "_");
    }

    /**
     * Google results are recognized by RC_SIGN_IN and handled first. Every result, that one
     * included, is then passed to callbackManager, so the Facebook callback registered in
     * initFBSDK can receive its login result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * On success, the account's ID, ID token, server auth code and display name go to
     * handleDetailGoogleSignIn. Any failure shows a dialog. Only when gg_autoLogin is set does
     * pressing OK report -1001 to the observers and finish; otherwise the user stays on this
     * screen.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(Constants.VNG_LOGTAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully
            final GoogleSignInAccount acct = result.getSignInAccount();
            String fullName = acct.getDisplayName();
            String email = acct.getEmail();
            String userId = acct.getId();
            String idToken = acct.getIdToken();
            String serverAuthCode = acct.getServerAuthCode();
            String countryCode = ShareReference.get(getApplicationContext(),
                    Constants.COUNTRY_LOGIN);
            handleDetailGoogleSignIn(userId, idToken, serverAuthCode, fullName);

        } else if (result.getStatus().getStatusCode() == 12501) {
            // Status code 12501 gets a fixed message; any other failure shows the result's status
            // text.
            final MessageDialog dialog = new MessageDialog(
                    BaseSeaLogin.this, false, false);
            dialog.setText("We've seen similar error in firebase-auth where the problem was that the keystore SHA-1 was mismatched compared to the Firebase console.");
            OnClickListener onClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    //Signed in failed
                    if (gg_autoLogin) {
                        logincallbackfail(-1001, "We've seen similar error in firebase-auth where the problem was that the keystore SHA-1 was mismatched compared to the Firebase console.");
                        BaseSeaLogin.this.finish();
                    }

                }
            };
            dialog.onOKbtnClick(onClick);
            dialog.show();

        } else {
            // Sign-in failed, show the status.
            final MessageDialog dialog = new MessageDialog(
                    BaseSeaLogin.this, false, false);
            dialog.setText("GoogleSignInResult: " + result.getStatus());
            OnClickListener onClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    //Signed in failed
                    if (gg_autoLogin) {
                        logincallbackfail(-1001, "GoogleSignInResult: " + result.getStatus());
                        BaseSeaLogin.this.finish();
                    }
                }
            };
            dialog.onOKbtnClick(onClick);
            dialog.show();
        }
    }

    /**
     * Verifies a cached Google login when checkKeyExist finds "GG_VN", and otherwise requests a
     * new one with the user ID and ID token. Both listeners act alike: success goes through the
     * optional update-info screen to GoogleLoginCompletely, and an error logs the failure and
     * removes the stored GG_VN record. Exceptions thrown by either call are swallowed.
     */
    private void handleDetailGoogleSignIn(final String userID, final String idToken, final String authenCode, final String userName) {

        try {

            if (M6_LoginRequest.checkKeyExist(BaseSeaLogin.this,
                    "GG_VN")) {


                M6_LoginVerification.VerfifyGoogleLogin(BaseSeaLogin.this, new IFGGLoginListener() {
                    // The userID and sessionID received here shadow the outer parameters, so the
                    // server's values are stored and reported, while userName, idToken and
                    // authenCode still come from the Google account.
                    @Override
                    public void onSuccess(String userID, String sessionID) {

                        DialogManager.closeProcessDialog();
                        // A non-empty EXT_INFO preference inserts the update-info screen;
                        // completing it and cancelling it both continue the login the same way.
                        String bypass = ShareReference.get(BaseSeaLogin.this, M6_LoginConstants.EXT_INFO);
                        if (!TextUtils.isEmpty(bypass)) {
                            UserInfo_Component updateinfo = new UserInfo_Component(BaseSeaLogin.this);
                            currentScreen = 2006;
                            updateinfo.createUI(BaseSeaLogin.this, "GG_VN", new M6_UpdateInfoListener() {
                                @Override
                                public void onComplete(View updateInfoLayout) {
                                    GoogleLoginCompletely(userID, sessionID, userName, idToken, authenCode);
                                }

                                @Override
                                public void onCancel(View updateInfoLayout) {
                                    GoogleLoginCompletely(userID, sessionID, userName, idToken, authenCode);
                                }
                            });
                        } else {
                            GoogleLoginCompletely(userID, sessionID, userName, idToken, authenCode);
                        }
                    }

                    @Override
                    public void onError(String mgs, String errorcode) {

                        // The GG_VN_ record is deleted, so a later attempt starts without the
                        // stored Google channel data.
                        LogIUtils.sendLogLoginFail("GG_VN",
                                BaseSeaLogin.this, errorcode, mgs, "");
                        cleanChannelLogin("GG_VN");
                        final MessageDialog dialog = new MessageDialog(
                                BaseSeaLogin.this, false, false);
                        // The code and the message are joined without a separator, so code "-1"
                        // with message "Fail" shows as "-1Fail".
                        dialog.setText(errorcode + mgs);

                        OnClickListener onClick = new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                //Signed in failed
                                if (gg_autoLogin) {
                                    logincallbackfail(-1001, mgs);
                                    BaseSeaLogin.this.finish();
                                }
                            }
                        };
                        dialog.onOKbtnClick(onClick);
                        dialog.show();
                    }
                });

            } else {
                M6_LoginRequest.requestGoogleLogin(BaseSeaLogin.this, userID, idToken, new IFGGLoginListener() {

                    @Override
                    public void onSuccess(String userID, String sessionID) {

                        DialogManager.closeProcessDialog();
                        String bypass = ShareReference.get(BaseSeaLogin.this, M6_LoginConstants.EXT_INFO);
                        if (!TextUtils.isEmpty(bypass)) {
                            UserInfo_Component updateinfo = new UserInfo_Component(BaseSeaLogin.this);
                            currentScreen = 2006;
                            updateinfo.createUI(BaseSeaLogin.this, "GG_VN", new M6_UpdateInfoListener() {
                                @Override
                                public void onComplete(View updateInfoLayout) {
                                    GoogleLoginCompletely(userID, sessionID, userName, idToken, authenCode);
                                }

                                @Override
                                public void onCancel(View updateInfoLayout) {
                                    GoogleLoginCompletely(userID, sessionID, userName, idToken, authenCode);
                                }
                            });
                        } else {
                            GoogleLoginCompletely(userID, sessionID, userName, idToken, authenCode);
                        }

                    }

                    @Override
                    public void onError(String mgs, String errorcode) {


                        LogIUtils.sendLogLoginFail("GG_VN",
                                BaseSeaLogin.this, errorcode, mgs, "");
                        cleanChannelLogin("GG_VN");
                        final MessageDialog dialog = new MessageDialog(
                                BaseSeaLogin.this, false, false);
                        dialog.setText(errorcode + mgs);

                        OnClickListener onClick = new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                //Signed in failed
                                if (gg_autoLogin) {
                                    logincallbackfail(-1001, mgs);
                                    BaseSeaLogin.this.finish();
                                }
                            }
                        };
                        dialog.onOKbtnClick(onClick);
                        dialog.show();
                    }
                });
            }
        }catch (Exception ex) {

        }
    }

    /**
     * The account type and user ID are committed to preferences and the channel record is saved
     * before onSucessful starts reporting. The ID token is passed as the access token and the auth
     * code as GGAuthcode; token expiry and social ID are empty strings.
     */
    private void GoogleLoginCompletely(String userID, String sessionID, String userName, String idToken, String authenCode){

        storeLastestSupport(BaseSeaLogin.this, "GG_VN", userID);
        storeGGChannelLogin(userID, sessionID, "GG_VN", userName, idToken, authenCode);
        onSucessful(userID, userName, sessionID, "GG_VN", idToken, "", authenCode, "");
    }

    /**
     * Uses the same key as storeChannelLogin (channel + "_"), with isMapping fixed to 1 and the
     * user name, ID token and auth code added. A failure is swallowed and nothing is stored.
     */
    private void storeGGChannelLogin(String userID, String sessionID,
                                     String channel, String userName, String idtoken, String auth) {

        try {
            JSONObject localJson = new JSONObject();
            localJson.put("UserID", userID);
            localJson.put("SessionID", sessionID);
            localJson.put("isMapping", 1);
            localJson.put("userName", userName);
            localJson.put("idToken", idtoken);
            localJson.put("auth", auth);

            localJson.put("ExpireTime", System.currentTimeMillis() / 1000);
            ShareReference.set(BaseSeaLogin.this, localJson.toString(),
                    channel + "_");

        } catch (Exception e) {

        }

    }

    /**
     * True when there is an active network that is connected or still connecting. With no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();

    }

    /**
     * Returns false only when an exception is thrown.
     */
    private boolean storeLastestSupport(Context ctx,
                                        String accType, String userId) {

        try {
            // Writes the latest channel type and user ID to a private preferences file. commit
            // writes synchronously, so the values are on disk before the caller continues.
            SharedPreferences settings = ctx.getSharedPreferences(".338273", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("accType", accType);
            editor.putString("userId", userId);

            editor.commit();
            return true;

        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Logs out of Facebook and writes "0" under IS_LOGOUT only when the session value for
     * IS_LOGOUT parses to 1. A missing or non-numeric value makes parseInt throw; the exception is
     * swallowed and nothing happens.
     */
    protected void checkLogOut() {
        Debug.infomation("logindev", "call logout");
        try {
            if (Integer.parseInt(ShareReference.getSes(this,
                    "IS_LOGOUT")) == 1) {
                LoginManager.getInstance().logOut();
                ShareReference.set(this, "0",
                        "IS_LOGOUT");


            } else
                System.out.println("nothing to do");
        } catch (Exception e) {

        }
    }

    /**
     * Picks the Facebook path from the current access token. No token starts a fresh SDK login, a
     * valid token goes straight to the server, and an expired one re-runs the SDK login; an
     * exception also falls back to a fresh login. isdirectlogin only changes how server errors are
     * shown.
     */
    protected void processFBLogin(final boolean isdirectlogin
    ) {


        if (isNetworkAvailable()) {
            try {
                // With no token, the SDK is re-initialized, any half-finished session is logged
                // out and callbackManager is recreated before initFBSDK registers on it, so the
                // login result reaches the new callback.
                if (AccessToken.getCurrentAccessToken() == null) {
                    FacebookSdk.sdkInitialize(this);
                    LoginManager.getInstance().logOut();
                    callbackManager = CallbackManager.Factory.create();
                    initFBSDK(isdirectlogin);

                    LoginManager.getInstance().logInWithReadPermissions(this,
                            Arrays.asList("public_profile", "user_friends",
                                    "email"));

                } else {

                    // The progress shown here stays up until HandleFBLogin or an error handler
                    // closes it.
                    DialogManager.showProgress();

                    if (!AccessToken.getCurrentAccessToken().isExpired()) {
                        // A cached FB_VN record is verified with the Facebook user ID while
                        // requestToken4Business fetches the business token and email in parallel.
                        // Otherwise a new login is requested with the user ID and access token,
                        // and those two values are not fetched.
                        if (M6_LoginRequest.checkKeyExist(BaseSeaLogin.this,
                                "FB_VN")) {
                            System.out.println("FacebookResone: Success");
                            final String FBSocialID = AccessToken.getCurrentAccessToken().getUserId();
                            try {
                                requestToken4Business();
                                M6_LoginVerification.VerfifyFBLogin(BaseSeaLogin.this, FBSocialID, new IFBLoginListener() {
                                    @Override
                                    public void onSuccess(String _userID, String sessionID, String _FBSocialID) {


                                        HandleFBLogin(_userID, sessionID, _FBSocialID);

                                    }

                                    @Override
                                    public void onError(String mgs, String errorcode) {


                                        DialogManager.closeProcessDialog();

                                        LogIUtils.sendLogLoginFail("FB_VN",
                                                BaseSeaLogin.this, errorcode, mgs, "");
                                        // Direct logins use showMessageDirect, which reports -1001
                                        // and finishes on OK; other logins only show the message.
                                        if (isdirectlogin) {
                                            showMessageDirect(
                                                    BaseSeaLogin.this, mgs, errorcode, isdirectlogin);

                                        } else {
                                            showMessage(BaseSeaLogin.this,
                                                    mgs, errorcode);
                                        }
                                    }
                                });
                            }
                            catch (Exception ex)
                            {

                                DialogManager.closeProcessDialog();
                                LogIUtils.sendLogLoginFail("FB_VN",
                                        BaseSeaLogin.this, "-9002", ex.getMessage(), "");

                                final MessageDialog dialog = new MessageDialog(
                                        BaseSeaLogin.this, false, false);
                                OnClickListener onClick = new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();

                                    }
                                };
                                dialog.onOKbtnClick(onClick);
                                dialog.setButtonMessage("OK");
                                dialog.setText(String.valueOf(ex.getMessage()));
                                dialog.show();
                            }

                        } else {


                            final String FBSocialID = AccessToken.getCurrentAccessToken().getUserId();

                            M6_LoginRequest.requestFBLogin(BaseSeaLogin.this, FBSocialID, AccessToken.getCurrentAccessToken().getToken(), new IFBLoginListener() {
                                @Override
                                public void onSuccess(String _userID, String sessionID, String _FBSocialID) {

                                    HandleFBLogin(_userID, sessionID, _FBSocialID);

                                }

                                @Override
                                public void onError(String mgs, String errorcode) {


                                    DialogManager.closeProcessDialog();
                                    LogIUtils.sendLogLoginFail("FB_VN",
                                            BaseSeaLogin.this, errorcode, mgs, "");

                                    if (isdirectlogin) {

                                        showMessageDirect(
                                                BaseSeaLogin.this, mgs, errorcode, isdirectlogin);

                                    } else {

                                        showMessage(BaseSeaLogin.this,
                                                mgs, errorcode);

                                    }
                                }
                            });

                        }


                    } else {

                        // An expired token re-runs the SDK login with the existing
                        // callbackManager; the progress from above stays up until a callback
                        // closes it.
                        initFBSDK(isdirectlogin);
                        LoginManager.getInstance().logInWithReadPermissions
                                (BaseSeaLogin.this,
                                        Arrays.asList("public_profile", "user_friends",
                                                "email"));
                    }
                }
            } catch (Exception ex) {
                // Any exception in the token paths closes the progress and falls back to a fresh
                // SDK login.
                DialogManager.closeProcessDialog();
                initFBSDK(isdirectlogin);
                LoginManager.getInstance().logInWithReadPermissions(BaseSeaLogin.this,
                        Arrays.asList("public_profile", "user_friends",
                                "email"));

            }

        } else {
            DialogManager.closeProcessDialog();
            final MessageDialog dialog = new MessageDialog(
                    BaseSeaLogin.this, false, false);
            OnClickListener onClick = new OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            };
            dialog.onOKbtnClick(onClick);
            // The button is labelled Retry, but its click only dismisses the dialog.
            dialog.setButtonMessage("Retry");
            dialog.setText(getString(R.string.mto_payment_network_poor));
            dialog.show();
        }
    }


    /**
     * Completes a Facebook server login with an empty user name and the Facebook user ID as
     * SocialID. The progress is closed before the optional update-info screen and shown again
     * before onSucessful, which shows it once more.
     */
    private void HandleFBLogin(final String _userID, final String sessionID, final String FBSocialID) {

        final String bypass = ShareReference.get(this,
                M6_LoginConstants.EXT_INFO);

        DialogManager.closeProcessDialog();
        if (!TextUtils.isEmpty(bypass)) {
            UserInfo_Component updateinfo = new UserInfo_Component(
                    BaseSeaLogin.this);
            currentScreen = 2006;

            updateinfo.createUI(BaseSeaLogin.this, "FB_VN", new M6_UpdateInfoListener() {

                @Override
                public void onComplete(View updateInfoLayout) {
                    DialogManager.showProgress();
                    onSucessful(_userID, "", sessionID, "FB_VN", "", "", "", FBSocialID);

                }

                @Override
                public void onCancel(View updateInfoLayout) {
                    DialogManager.showProgress();
                    onSucessful(_userID, "", sessionID, "FB_VN", "", "", "", FBSocialID);

                }
            });
        } else {
            DialogManager.showProgress();
            onSucessful(_userID, "", sessionID, "FB_VN", "", "", "", FBSocialID);
        }


    }

    /**
     * Asks the Graph API /me endpoint asynchronously for token_for_business and email, then stores
     * them along with the current access token. The raw response is parsed rather than the
     * callback's object, and a null raw response is only logged.
     */
    private void requestToken4Business() {
        try {
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            if (response.getRawResponse() != null) {
                                try {
                                    JSONObject meJson = new JSONObject(response.getRawResponse());
                                    ShareReference.set(BaseSeaLogin.this, meJson.getString("token_for_business"), "token_for_business");
                                    ShareReference.set(BaseSeaLogin.this, meJson.getString("email"), FB_EMAIL);
                                    ShareReference.set(BaseSeaLogin.this, AccessToken.getCurrentAccessToken().getToken(), FB_TOKEN);

                                }
                                catch (JSONException e)
                                {
                                    // getString throws when a field is absent, so a missing email
                                    // leaves token_for_business saved and then overwritten here
                                    // with an empty string. The empty email goes under the "email"
                                    // key, and FB_TOKEN is not written.
                                    ShareReference.set(BaseSeaLogin.this, "", "token_for_business");
                                    ShareReference.set(BaseSeaLogin.this, "", "email");
                                    e.printStackTrace();
                                }

                            } else {
                                System.out.println("ERROR IN GET TOKEN FOR BUSINESS: GraphResponse: null");
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Restricts the /me response to these two fields.
            parameters.putString("fields", "token_for_business,email");
            request.setParameters(parameters);
            request.executeAsync();
        } catch (Exception ex) {

            System.out.println("ERROR IN GET TOKEN FOR BUSINESS: " + ex.getMessage());
        }
    }

    /**
     * Runs after an SDK login succeeds. It fetches the /me profile, then verifies a cached FB_VN
     * record or requests a new server login, calling requestToken4Business in both cases. The
     * listeners pass the Facebook user ID captured here to HandleFBLogin instead of the
     * _FBSocialID they receive. Errors here always use showMessage, whatever isdirect is.
     */
    private void requestNewMeRequest(LoginResult loginresult, final boolean isdirect) {
        GraphRequest.newMeRequest(loginresult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(final JSONObject me,
                                            GraphResponse response) {

                        if (response.getError() != null) {
                            // handle error
                            DialogManager.closeProcessDialog();
                            final MessageDialog dialog = new MessageDialog(
                                    BaseSeaLogin.this, false, false);
                            OnClickListener onClick = new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Retry calls processFBLogin, which now finds the token from
                                    // this login and, while it is valid, takes the server path
                                    // instead of a fresh SDK login.
                                    processFBLogin(isdirect);
                                    dialog.dismiss();

                                }
                            };
                            dialog.onOKbtnClick(onClick);
                            dialog.setButtonMessage("Retry");
                            dialog.setText(getString(
                                    R.string.mto_login_with_facebook_failed,
                                    "" + response.getError()));
                            dialog.show();

                        } else {
                            final String FBname = me.optString("name");
                            final String FBSocialID = loginresult.getAccessToken().getUserId();

                            if (M6_LoginRequest.checkKeyExist(
                                    BaseSeaLogin.this, "FB_VN")) {
                                System.out.println("FB cache data exists");

                                requestToken4Business();

                                try {
                                    M6_LoginVerification.VerfifyFBLogin(BaseSeaLogin.this, FBSocialID, new IFBLoginListener() {
                                        @Override
                                        public void onSuccess(String _userID, String sessionID, String _FBSocialID) {

                                            HandleFBLogin(_userID, sessionID, FBSocialID);
                                        }

                                        @Override
                                        public void onError(String mgs, String errorcode) {
                                            DialogManager.closeProcessDialog();
                                            showMessage(BaseSeaLogin.this, mgs, errorcode);
                                        }
                                    });
                                } catch (Exception ex) {
                                    DialogManager.closeProcessDialog();
                                    showMessage(BaseSeaLogin.this, ex.getMessage(), "-9002");
                                }
                            } else {
                                System.out.println("FB cache data dosen't exist");

                                requestToken4Business();

                                try {
                                    // The new-login request reads the token from
                                    // AccessToken.getCurrentAccessToken rather than from
                                    // loginresult.
                                    M6_LoginRequest.requestFBLogin(BaseSeaLogin.this,
                                            FBSocialID, AccessToken.getCurrentAccessToken().getToken(),
                                            new IFBLoginListener() {
                                                @Override
                                                public void onSuccess(String _userID, String sessionID, String _FBSocialID) {

                                                    HandleFBLogin(_userID, sessionID, FBSocialID);

                                                }

                                                @Override
                                                public void onError(String mgs, String errorcode) {
                                                    DialogManager.closeProcessDialog();
                                                    showMessage(BaseSeaLogin.this, mgs, errorcode);

                                                }
                                            });
                                } catch (Exception ex) {
                                    DialogManager.closeProcessDialog();
                                    final MessageDialog dialog = new MessageDialog(
                                            BaseSeaLogin.this, false, false);
                                    OnClickListener onClick = new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    };
                                    dialog.onOKbtnClick(onClick);
                                    dialog.setButtonMessage("Retry");
                                    dialog.setText(getString(R.string.mto_login_with_facebook_failed, String.valueOf(ex.getMessage())));
                                    dialog.show();
                                }
                            }

                        }
                    }
                }).executeAsync();
    }


    /**
     * Requests a fresh Zalo login and passes the result straight to onSucessful with an empty user
     * name, skipping the profile lookup and the update-info screen. Errors only show a message,
     * and no progress dialog is opened here.
     */
    protected void requestnewLoginZalo(final Activity act) {

        M6_LoginRequest.ZaloLogin(act, new IZaloLoginListener() {

            @Override
            public void onError(final String mgs, final String errorcode) {
                showMessage(act, mgs, errorcode);

            }

            @Override
            public void onComplete(String uID, String SessionID,
                                   final String Oauthcode, final String socialID) {

                onSucessful(uID, "", SessionID, "ZL_VN", Oauthcode, "", "", socialID);
            }
        });
    }

    /**
     * Instance counterpart of showMessage: a dialog whose OK only dismisses it.
     */
    protected void showPopUp(Activity ctx, String mgs,
                             final String error) {
        final MessageDialog dialog = new MessageDialog(ctx, false, false);
        dialog.setText(mgs);
        OnClickListener onClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        };
        dialog.onOKbtnClick(onClick);
        dialog.show();
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package named uri is installed, which
     * yields false; a found package yields true.
     */
    protected boolean appInstalledOrNot(Activity act, String uri) {
        PackageManager packageManager = act.getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(uri,
                    PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Verifies a cached guest login (GU_VN) or requests a new guest user ID. listener reaches only
     * the verify path, where HandleGuestLogin may call onForceProtectGuestAccount.
     */
    protected void loginGuest(final Activity act,
                              final String logintype, final IForceRGAListener listener) {

        DialogManager.showProgress();
        if (M6_LoginRequest.checkKeyExist(act, "GU_VN")) {
            verifyuserIDGuest(act, logintype, listener);
        } else {
            requestnewuserIDGuestLogin(act, logintype);
        }
    }

    /**
     * Verifies the cached guest. On success, the optional update-info screen is followed by
     * HandleGuestLogin, which applies the counter check before completing.
     */
    private void verifyuserIDGuest(final Activity act,
                                   final String logintype, final IForceRGAListener
                                           listener) {
        DialogManager.showProgress();

        M6_LoginVerification.VerifyGuestLogin(act,
                new IGuestLoginListener() {

                    @Override
                    public void onError(String mgs, String errorcode) {
                        DialogManager.closeProcessDialog();
                        LogIUtils.sendLogLoginFail("GU_VN", act, errorcode,
                                mgs, "");
                        // For this exact login type, a failure is reported to the observers and
                        // nothing is shown; the activity finishes. Every other type shows a popup.
                        if (logintype
                                .equals(".bc9783a307f341dbb32a9f15e863b012")) {
                            logincallbackfail(-1001, mgs);
                            BaseSeaLogin.this.finish();
                        } else {
                            showPopUp(act, mgs, errorcode);
                        }

                    }

                    @Override
                    public void onComplete(final String uID, final String SessionID, final String AccountName, final String
                            hasprotected) {

                        DialogManager.closeProcessDialog();

                        final String bypass = ShareReference.get(act,
                                M6_LoginConstants.EXT_INFO);

                        if (!TextUtils.isEmpty(bypass)) {
                            UserInfo_Component updateinfo = new UserInfo_Component(
                                    act);
                            currentScreen = 2006;
                            updateinfo.createUI(act, "GU_VN", new M6_UpdateInfoListener() {

                                @Override
                                public void onComplete(View updateInfoLayout) {
                                    HandleGuestLogin(updateInfoLayout, act, uID, SessionID, AccountName, hasprotected, listener);
                                }

                                @Override
                                public void onCancel(View updateInfoLayout) {
                                    HandleGuestLogin(updateInfoLayout, act, uID, SessionID, AccountName, hasprotected, listener);
                                }
                            });

                        } else {
                            HandleGuestLogin(null, act, uID, SessionID, AccountName, hasprotected, listener);
                        }
                    }
                });
    }


    /**
     * Creates a new guest. Unlike the verify path, success goes straight to onSucessful and skips
     * HandleGuestLogin's counter check.
     */
    private void requestnewuserIDGuestLogin(final Activity act,
                                            final String logintype) {

        DialogManager.showProgress();

        M6_LoginRequest.GuestLogin(act, new IGuestLoginListener() {

            @Override
            public void onError(String mgs, String errorcode) {
                DialogManager.closeProcessDialog();
                LogIUtils.sendLogLoginFail("GU_VN", act, errorcode,
                        mgs, "");
                if (logintype
                        .equals(".bc9783a307f341dbb32a9f15e863b012")) {
                    logincallbackfail(-1001, mgs);
                    BaseSeaLogin.this.finish();
                } else {
                    showPopUp(act, mgs, errorcode);
                }

            }

            @Override
            public void onComplete(final String uID, final String SessionID, final String AccountName, final String hasprotected) {


                DialogManager.closeProcessDialog();
                final String bypass = ShareReference.get(act,
                        M6_LoginConstants.EXT_INFO);

                if (!TextUtils.isEmpty(bypass)) {
                    UserInfo_Component updateinfo = new UserInfo_Component(
                            act);
                    currentScreen = 2006;
                    updateinfo.createUI(act, "GU_VN", new M6_UpdateInfoListener() {

                        @Override
                        public void onComplete(View updateInfoLayout) {

                            // The update-info view is hidden before completion; a null view is
                            // skipped.
                            if (updateInfoLayout != null)
                                updateInfoLayout.setVisibility(View.GONE);

                            onSucessful(uID, AccountName, SessionID, "GU_VN", "", "", "", "");

                        }

                        @Override
                        public void onCancel(View updateInfoLayout) {

                            if (updateInfoLayout != null)
                                updateInfoLayout.setVisibility(View.GONE);

                            onSucessful(uID, AccountName, SessionID, "GU_VN", "", "", "", "");

                        }
                    });
                } else {
                    onSucessful(uID, AccountName, SessionID, "GU_VN", "", "", "", "");
                }
            }
        });
    }

    /**
     * Verifies a cached Zalo login (ZL_VN) or hands off to requestnewLoginZalo with directtype.
     * After verification the profile is fetched for the display name, and a 5-second fallback
     * completes the login without it.
     */
    protected void loginZalo(final Activity act, final String directtype) {

        DialogManager.showProgress();

        if (M6_LoginRequest.checkKeyExist(act, "ZL_VN")) {

            Log.d(Constants.VNG_LOG, "VerifyZaloLogin");
            M6_LoginVerification.VerifyZaloLogin(act, new IZaloLoginListener() {

                @Override
                public void onError(String mgs, String errorcode) {

                    DialogManager.closeProcessDialog();
                    LogIUtils.sendLogLoginFail("ZL_VN", act, errorcode,
                            mgs, "");
                    // For this login type (compared ignoring case), the error code, not the
                    // message, is reported as the failure text, and the activity finishes.
                    if (directtype
                            .equalsIgnoreCase(".e9eea81023fdc4553d10c6af1967831a")) {
                        logincallbackfail(-1001, errorcode);
                        BaseSeaLogin.this.finish();

                    } else {
                        final MessageDialog dialog = new MessageDialog(act,
                                false, false);
                        dialog.setText(mgs);
                        OnClickListener onClick = new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        };
                        dialog.onOKbtnClick(onClick);
                        dialog.show();
                    }
                }

                @Override
                public void onComplete(final String uID, final String SessionID, final String Oauthcode, final String socialID) {

                    zaloProfileHandled = false;
                    ZaloSDK.Instance.getProfile(act, new ZaloOpenAPICallback() {

                        @Override
                        public void onResult(final JSONObject profile) {

                            // The 5-second fallback below has already logged in without it.
                            if (zaloProfileHandled)
                                return;
                            DialogManager.closeProcessDialog();
                            zaloProfileHandled = true;
                            final String bypass = ShareReference.get(act,
                                    M6_LoginConstants.EXT_INFO);

                            if (!TextUtils.isEmpty(bypass)) {
                                UserInfo_Component updateinfo = new UserInfo_Component(
                                        act);
                                currentScreen = 2006;
                                updateinfo.createUI(act, "ZL_VN", new M6_UpdateInfoListener() {

                                    @Override
                                    public void onComplete(View updateInfoLayout) {

                                        HandleZaloLogin(profile, uID, SessionID, Oauthcode, socialID);
                                    }

                                    @Override
                                    public void onCancel(View updateInfoLayout) {
                                        HandleZaloLogin(profile, uID, SessionID, Oauthcode, socialID);
                                    }
                                });
                            } else {
                                HandleZaloLogin(profile, uID, SessionID, Oauthcode, socialID);
                            }
                        }
                    });


                    // Fall back to login without profile if it does not arrive in time
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // zaloProfileHandled is reset when this verification completes, and set by
                            // whichever of the profile and this fallback comes first, so the
                            // login completes once. The fallback fires 5000 ms after the
                            // verification completes.
                            if (zaloProfileHandled) {

                            } else {

                                zaloProfileHandled = true;
                                DialogManager
                                        .closeProcessDialog();
                                HandleZaloLogin(null, uID, SessionID, Oauthcode, socialID);
                            }
                        }
                    }, 5000);

                }
            });
        } else {

            Log.d(Constants.VNG_LOG, "requestnewLoginZalo");
            requestnewLoginZalo(act, directtype);

        }
    }

    /**
     * Uses result.displayName from the profile as the user name; for example,
     * {"result":{"displayName":"Player1"}} gives "Player1". A null profile, or one without that
     * field, completes with an empty name, so every call ends in onSucessful for ZL_VN.
     */
    private void HandleZaloLogin(JSONObject profile, String uID, String SessionID, String Oauthcode, String socialID) {

        try {
            DialogManager.showProgress();

            if (profile != null) {

                final String username = profile.getJSONObject(
                        "result").getString("displayName");
                onSucessful(uID, username, SessionID, "ZL_VN", Oauthcode, "", "", socialID);

            } else {
                Log.d(Constants.VNG_LOG, "ZaloSDK.Instance.getProfile is not response");
                onSucessful(uID, "", SessionID, "ZL_VN", Oauthcode, "", "", socialID);
            }

        } catch (JSONException e) {
            Log.e(Constants.VNG_LOGTAG, e.getMessage());
            onSucessful(uID, "", SessionID, "ZL_VN", Oauthcode, "", "", socialID);
        }


    }

    /**
     * Signs in with a trimmed user name and password under channel ZM_VN. A failure is logged and
     * shown, and OK also reports -1001 and finishes only when logintype equals the fixed value
     * below.
     */
    protected void ZingLogin(final Activity act,
                             final String _userName, final String _passWord, final
                             String logintype) {
        DialogManager.showProgress();

        M6_LoginRequest.ZingIDLogin(act, _userName.trim(),
                _passWord.trim(), new IZingIDListener() {

                    @Override
                    public void onSuccess(final String userID, String dob, final String accname,
                                          final String sessionID, final String oauthCode, final String socialID) {

                        DialogManager.closeProcessDialog();
                        final String bypass = ShareReference.get(act,
                                M6_LoginConstants.EXT_INFO);

                        if (!TextUtils.isEmpty(bypass)) {
                            UserInfo_Component updateinfo = new UserInfo_Component(
                                    act);
                            currentScreen = 2006;

                            updateinfo.createUI(act, "ZM_VN", new M6_UpdateInfoListener() {

                                @Override
                                public void onComplete(View updateInfoLayout) {
                                    onSucessful(userID, accname, sessionID, "ZM_VN", oauthCode, "", "", socialID);

                                }

                                @Override
                                public void onCancel(View updateInfoLayout) {

                                    onSucessful(userID, accname, sessionID, "ZM_VN", oauthCode, "", "", socialID);

                                }
                            });
                        } else {

                            onSucessful(userID, accname, sessionID, "ZM_VN", oauthCode, "", "", socialID);

                        }

                    }

                    @Override
                    public void onFailure(final int errorcode, final String mgs) {

                        DialogManager.closeProcessDialog();


                        LogIUtils.sendLogLoginFail("ZM_VN", act, String.valueOf(errorcode),
                                mgs, "");

                        final MessageDialog dialog = new MessageDialog(act,
                                false, false);
                        dialog.setText(mgs);

                        OnClickListener onClick = new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (logintype.equals(".5759960096cfe00e32b0a2e61748605d")) {
                                    logincallbackfail(
                                            -1001, mgs);
                                    BaseSeaLogin.this.finish();
                                }

                            }
                        };
                        dialog.onOKbtnClick(onClick);
                        dialog.show();

                    }
                });
    }

    /**
     * Links a guest account to a trimmed email and password. On success a confirmation naming the
     * email is shown, and OK completes the login as GU_VN with the email passed in the GGAuthcode
     * position. Errors are logged with the email, and cancel only shows a message.
     */
    protected void ProtectGuestAccount(final Activity act,
                                       final String _email, final String _passWord) {


        DialogManager.showProgress();
        M6_LoginRequest.ProtectAccount(act, _email.trim(),
                _passWord.trim(), new M6_MappingListener() {

                    @Override
                    public void onResult(final String userID, final String accountName,
                                         final String email, final String sessionID) {

                        DialogManager.closeProcessDialog();

                        final MessageDialog dialog = new MessageDialog(act,
                                false, false);
                        dialog.setText(getResources()
                                .getString(
                                        R.string.mto_txtmsg_protectaccount, email));
                        OnClickListener onClick = new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                onSucessful(userID, accountName, sessionID, "GU_VN", "", "", email, "");

                            }
                        };
                        dialog.onOKbtnClick(onClick);
                        dialog.show();

                    }

                    @Override
                    public void onError(final String errorCode, final String description) {
                        DialogManager.closeProcessDialog();
                        LogIUtils.sendLogLoginFail("GU_VN", act,
                                String.valueOf(errorCode), description, _email);

                        final MessageDialog dialog = new MessageDialog(act,
                                false, false);
                        dialog.setText(description);
                        OnClickListener onClick = new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        };
                        dialog.onOKbtnClick(onClick);
                        dialog.show();
                    }

                    @Override
                    public void onCancel(String userID, String sessionID) {
                        DialogManager.closeProcessDialog();

                        final MessageDialog dialog = new MessageDialog(act,
                                false, false);
                        dialog.setText(getResources().getString(
                                R.string.title_cancel_protect_account));
                        OnClickListener onClick = new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        };
                        dialog.onOKbtnClick(onClick);
                        dialog.show();
                    }
                });
    }

    /**
     * Recovers a guest account with an email and password and completes at once, without a dialog.
     * The email goes in the GGAuthcode position, and sessionID is passed both as the session ID
     * and as SocialID.
     */
    protected void RecoverGuestLogin(final Activity act,
                                     final String _email, final String _pass) {

        DialogManager.showProgress();

        M6_LoginRequest.RecoveryAccount(act, _email.trim(),
                _pass.trim(), new M6_RecoverListener() {

                    @Override
                    public void onResult(final String userID, final String accountName, final String email, final String
                            sessionID) {
                        DialogManager.closeProcessDialog();

                        onSucessful(userID, accountName, sessionID, "GU_VN", "", "", email, sessionID);
                    }

                    @Override
                    public void onError(final String errorCode, final String description) {
                        DialogManager.closeProcessDialog();
                        LogIUtils.sendLogLoginFail("GU_VN", act,
                                String.valueOf(errorCode), description, _email);

                        final MessageDialog dialog = new MessageDialog(
                                act, false, false);
                        dialog.setText(description);
                        OnClickListener onClick = new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        };
                        dialog.onOKbtnClick(onClick);
                        dialog.show();
                    }
                });
    }

    /**
     * Requests a password reset for the trimmed email and only shows the outcome; no login happens
     * and nothing is reported to the observers.
     */
    protected void forgotpass(final Activity act, final String _email) {

        DialogManager.showProgress();

        M6_LoginRequest.ForgetPassword(act, _email.trim(),
                new M6_ForgetPasswordListner() {

                    @Override
                    public void onSuccess() {
                        DialogManager.closeProcessDialog();

                        final MessageDialog dialog = new MessageDialog(act,
                                false, false);
                        dialog.setText(getResources().getString(
                                R.string.mto_txtmsg_resetpassword,
                                _email.trim()));
                        OnClickListener onClick = new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        };
                        dialog.onOKbtnClick(onClick);
                        dialog.show();
                    }

                    @Override
                    public void onError(String errorCode, String description) {
                        DialogManager.closeProcessDialog();
                        final MessageDialog dialog = new MessageDialog(act,
                                false, false);
                        dialog.setText(description);
                        OnClickListener onClick = new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        };
                        dialog.onOKbtnClick(onClick);
                        dialog.show();
                    }
                });
    }

    /**
     * Full new Zalo login. On error, typelogin picks the reaction: the first value shows a cancel
     * message that reopens the main login screen, and the second only shows the error. The third
     * value and any other value report -1001 and finish, and a null typelogin makes the switch
     * throw.
     */
    protected void requestnewLoginZalo(final Activity act,
                                       final String typelogin) {

        DialogManager.showProgress();

        M6_LoginRequest.ZaloLogin(act, new IZaloLoginListener() {

            @Override
            public void onError(final String mgs, final
            String errorcode) {
                Log.d(Constants.VNG_LOG, "ZaloLogin - onError: " + mgs + " - " + errorcode);
                DialogManager.closeProcessDialog();
                LogIUtils.sendLogLoginFail("ZL_VN", act, errorcode,
                        mgs, "");
                switch (typelogin) {
                    case ".862fdca01d94776c00476baefaf3a1f1":

                        showMessageForceLogin(act,
                                getResources().getString(
                                        R.string.mto_mgs_cancel_zalo_login), "-1");

                        break;
                    case ".04ed7569ddfbd3a895da1c94228bc287":

                        showMessage(act, mgs, errorcode);
                        break;
                    case ".e9eea81023fdc4553d10c6af1967831a":

                        logincallbackfail(-1001, mgs);
                        BaseSeaLogin.this.finish();
                        break;

                    default:

                        logincallbackfail(-1001, mgs);
                        BaseSeaLogin.this.finish();
                }

            }

            @Override
            public void onComplete(String uID, String SessionID, final String Oauthcode, final String socialID) {

                // Unlike loginZalo, no fallback timer is started here, so completion waits for
                // getProfile to call back.
                ZaloSDK.Instance.getProfile(act, new ZaloOpenAPICallback() {

                    @Override
                    public void onResult(final JSONObject profile) {

                        DialogManager.closeProcessDialog();
                        zaloProfileHandled = true;
                        final String bypass = ShareReference.get(act,
                                M6_LoginConstants.EXT_INFO);

                        if (!TextUtils.isEmpty(bypass)) {
                            UserInfo_Component updateinfo = new UserInfo_Component(
                                    act);
                            currentScreen = 2006;

                            updateinfo.createUI(act, "ZL_VN", new M6_UpdateInfoListener() {

                                @Override
                                public void onComplete(View updateInfoLayout) {

                                    HandleZaloLogin(profile, uID, SessionID, Oauthcode, socialID);
                                }

                                @Override
                                public void onCancel(View updateInfoLayout) {
                                    // cancel
                                    HandleZaloLogin(profile, uID, SessionID, Oauthcode, socialID);
                                }
                            });
                        } else {
                            HandleZaloLogin(profile, uID, SessionID, Oauthcode, socialID);
                        }

                    }
                });


            }

        });
    }


    /**
     * When the BAN record exists, applies the guest counter. Each call raises the stored "counter"
     * by one but never saves it above the record's limit, and once the stored value reaches the
     * limit an unprotected account is forced into account protection. Without the record, the
     * login completes directly.
     */
    protected void HandleGuestLogin(View updateinfoview, final Activity act, final
    String uID, final String SessionID, final String AccountName,
                                    final String hasprotected,
                                    final IForceRGAListener listener) {

        DialogManager.showProgress();
        if (FileUtils.checkKeyExist(act, BAN)) {

            DialogManager.closeProcessDialog();

            try {
                String banData = FileUtils.get(act, BAN);
                JSONObject banJson = new JSONObject(banData);

                System.out.println("Get counter" + banJson);

                int counter = Integer.parseInt(banJson
                        .getString("counter"));

                if (FileUtils.checkKeyExist(act, "counter")) {
                    int storedCounter = Integer.parseInt(FileUtils.get(
                            act, "counter"));

                    // With a limit of 3, the first call stores 1 and completes, and the second
                    // stores 2 and completes. The third stores 3 and, if hasprotected is "false",
                    // calls onForceProtectGuestAccount. Later calls compute 4, skip the save, read
                    // 3 back and force again.
                    storedCounter++;
                    if (storedCounter <= counter) {

                        FileUtils.set(act,
                                String.valueOf(storedCounter), "counter");

                    }

                } else {
                    // With no stored counter, the count starts at "1" instead of being
                    // incremented.
                    FileUtils.set(act, "1", "counter");
                }
                int counterincache = Integer.parseInt(FileUtils
                        .get(act, "counter"));

                // hasprotected is compared ignoring case, so "FALSE" also forces protection, while
                // a protected account completes even past the limit.
                if (counterincache >= counter
                        && hasprotected.equalsIgnoreCase("false")) {

                    if (updateinfoview != null)
                        updateinfoview.setVisibility(View.GONE);
                    listener.onForceProtectGuestAccount();

                } else {

                    onSucessful(uID, AccountName, SessionID, "GU_VN", "", "", "", "");
                }

            } catch (Exception ex) {
                // A missing counter field, a non-numeric value or a null hasprotected ends here.
                // The error is logged, the progress is already closed, and neither the listener
                // nor onSucessful is called.
                Log.e("HandleGuestLogin", ex.toString());
            }

        } else {

            DialogManager.closeProcessDialog();

            onSucessful(uID, AccountName, SessionID, "GU_VN", "", "", "", "");
        }


    }

/**
 * Stores isAutoOrDirect in gg_autoLogin, which decides whether a later Google failure reports
 * -1001 and finishes. The sign-in result arrives in onActivityResult under RC_SIGN_IN. Without a
 * network, the Retry button calls this method again with the same flag.
 */
protected void processGoogleSignIn(final boolean isAutoOrDirect) {
        gg_autoLogin = isAutoOrDirect;
        if (isNetworkAvailable()) {
    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
    AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"},
            true, null, null, null, null);
    // Relies on the mGoogleApiClient that onCreate built.
    startActivityForResult(signInIntent, RC_SIGN_IN);
    } else {
    final MessageDialog dialog = new MessageDialog(
            BaseSeaLogin.this, false, false);
    OnClickListener onClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            processGoogleSignIn(isAutoOrDirect);
            dialog.dismiss();

        }
    };
    dialog.onOKbtnClick(onClick);
    dialog.setButtonMessage("Retry");
    dialog.setText(getString(R.string.mto_payment_network_poor));
    dialog.show();
}
}
    /**
     * Package-private flag shared by the loginZalo profile callback and its fallback timer; the
     * profile callback in requestnewLoginZalo also sets it.
     */
    boolean zaloProfileHandled = false;
    /**
     * Set only by processGoogleSignIn and read by the Google failure dialogs.
     */
    private boolean gg_autoLogin = false;

    /**
     * Called inside onSucessful's first try block; its own catch logs any error from
     * Constants.GAMEID, so the error never reaches that block.
     */
    private void FireBaseLogRegistration(Activity act) {
        try {
            Log.d(Constants.VNG_LOG, "FireBaseLogRegistration");
            Bundle params = new Bundle();
            params.putString("GameID", Constants.GAMEID(act));
        } catch (Exception e) {
            Log.d(Constants.VNG_LOG, "Error in FireBaseLogRegistration: " + e.getMessage());
        }
    }

}
