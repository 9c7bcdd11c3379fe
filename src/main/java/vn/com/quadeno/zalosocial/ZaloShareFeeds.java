/*
 * Runs a Zalo feed share. The start method checks that it was called from ZaloSocialMng.shareFeed,
 * asks for storage permission on Android 6.0 and later, and moves on to handleBusinessLogic from
 * both of its permission callbacks. After a forced Zalo login, a model with an image, title and
 * description first gets a signed share link from generateLink. A model with a share URL and a
 * message skips that step. Either path then shows ZaloShareDialog for UI handling or posts to the
 * Zalo feed endpoint for API handling, and results go back through the caller's
 * SocialTaskCompleted.
 */
package vn.com.quadeno.zalosocial;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.m6.guestlogin.BaseActivity;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.ConfirmationPopUpListener;
import com.android.m6.guestlogin.listener.GenerateLinkListener;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.RequestSigner;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.corebusinesslogic.social.AbstractFeatures;
import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.enums.ESocialType;
import vn.com.quadeno.entity.social.LoginInfo;
import vn.com.quadeno.entity.social.LoginSocialListener;
import vn.com.quadeno.entity.social.SocialModel;
import vn.com.quadeno.entity.social.ZaloShareFeedModel;
import vn.com.quadeno.zalosocial.ui.ConfirmationDialog;
import vn.com.quadeno.zalosocial.ui.ZaloShareDialog;

public class ZaloShareFeeds extends AbstractFeatures {

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static ZaloShareFeeds helper = null;

    /**
     * Progress dialog for requestAPI, shared between its UI-thread runnable and its HTTP
     * callbacks. Whichever callback runs dismisses it, or the catch block does.
     */
    LoadingDialog loading = null;

    public static ZaloShareFeeds getInstance() {
        if (helper == null) {
            helper = new ZaloShareFeeds();
        }
        return helper;
    }


    @Override
    public void start(final Activity activity, final EHandleType eHandleType, final SocialModel socialInfo, final SocialTaskCompleted socialTaskCompleted) throws Exception {

        // The stack check runs before anything else, so a direct call throws instead of reaching
        // the permission request or the login.
        if (!isAccessRight()) {
            throw new Exception("Violate Design Pattern! Only 'shareFeeds' method of ZaloSocialMng class can use 'start' method");
        }

        // Runtime permission requests exist only from API 23, so older versions go straight to the
        // login flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            BaseActivity.ExecuteRequestRuntime(activity, BaseActivity.REQUEST_READ_WRITE_STORGAGE,
                    new IRequestPermisionListener() {
                        @Override
                        public void onCompleted(boolean wasgranted) {
                            // The grant result is not read, so the share goes ahead even when
                            // storage access was refused.
                            handleBusinessLogic(activity, eHandleType, (ZaloShareFeedModel) socialInfo, socialTaskCompleted);
                        }

                        @Override
                        public void onCancel() {
                            handleBusinessLogic(activity, eHandleType, (ZaloShareFeedModel) socialInfo, socialTaskCompleted);
                        }
                    });
        } else {

            handleBusinessLogic(activity, eHandleType, (ZaloShareFeedModel) socialInfo, socialTaskCompleted);
        }

    }

    private void handleBusinessLogic(final Activity activity, final EHandleType eHandleType, final ZaloShareFeedModel zaloShareFeedModel, final SocialTaskCompleted listener) {
        // forceLogin supplies the Zalo LoginInfo whose access token requestAPI sends. A login
        // failure message is passed to the caller unchanged.
        forceLogin(activity, ESocialType.ZALO, new LoginSocialListener() {
            @Override
            public void onSuccess(final LoginInfo loginInfo) {
                // A model with image, title and description all non-empty takes this branch, even
                // if urlShare and messageContext are also set.
                if (!TextUtils.isEmpty(zaloShareFeedModel.urlImage) && !TextUtils.isEmpty(zaloShareFeedModel.title) && !TextUtils.isEmpty(zaloShareFeedModel.description)) {
                    generateLink(activity,
                            zaloShareFeedModel.urlImage,
                            zaloShareFeedModel.title,
                            zaloShareFeedModel.description,
                            zaloShareFeedModel.urlShare,
                            new GenerateLinkListener() {
                                @Override
                                public void onCompleted(String url) {
                                    // The generated link overwrites urlShare, so both the dialog
                                    // and the API post use it instead of the caller's URL.
                                    zaloShareFeedModel.urlShare = url;

                                    // A handle type other than UI or API matches neither branch,
                                    // and no listener method is called.
                                    if (eHandleType.equals(EHandleType.UI)) {
                                        // Fetching the profile is best effort: if it fails, the
                                        // dialog still opens with the LoginInfo from forceLogin.
                                        requestZaloProfile(activity, loginInfo, new LoginSocialListener() {
                                            @Override
                                            public void onSuccess(LoginInfo socialInfo) {
                                                showZaloShareUI(activity, socialInfo, zaloShareFeedModel, listener);
                                            }

                                            @Override
                                            public void onFailure(String message) {
                                                showZaloShareUI(activity, loginInfo, zaloShareFeedModel, listener);
                                            }
                                        });
                                    } else if (eHandleType.equals(EHandleType.API)) {
                                        Log.d(Constants.VNG_LOG, "Zalo share via API");
                                        requestAPI(activity, loginInfo, zaloShareFeedModel, listener);
                                    }

                                }

                                @Override
                                public void onError(String errorCode, String description) {
                                    listener.onFailure("", description);
                                }
                            });
                } else if (!TextUtils.isEmpty(zaloShareFeedModel.urlShare) && !TextUtils.isEmpty(zaloShareFeedModel.messageContext)) {
                    if (eHandleType.equals(EHandleType.UI)) {
                        requestZaloProfile(activity, loginInfo, new LoginSocialListener() {
                            @Override
                            public void onSuccess(LoginInfo socialInfo) {
                                showZaloShareUI(activity, socialInfo, zaloShareFeedModel, listener);
                            }

                            @Override
                            public void onFailure(String message) {
                                showZaloShareUI(activity, loginInfo, zaloShareFeedModel, listener);
                            }
                        });
                    } else if (eHandleType.equals(EHandleType.API)) {
                        Log.d(Constants.VNG_LOG, "Zalo share via API");
                        requestAPI(activity, loginInfo, zaloShareFeedModel, listener);
                    }
                } else {
                    // Neither set of fields is complete, so the caller gets an error and nothing
                    // is shown.
                    listener.onFailure("", "Cannot detect type of zalo share feed!. Please check ZaloShareFeedModel again!");
                }

            }

            @Override
            public void onFailure(String message) {
                listener.onFailure("", message);
            }
        });
    }

    private void showZaloShareUI(final Activity activity, LoginInfo loginInfo, final ZaloShareFeedModel zaloShareFeedModel, final SocialTaskCompleted listener) {

        Log.d(Constants.VNG_LOG, "Zalo share via Acme UI");
        final ZaloShareDialog zaloShareDialog = new ZaloShareDialog(activity, loginInfo, zaloShareFeedModel, listener);
        // Cancelling the share dialog does not end the flow. The dialog is shown again and a
        // confirmation pops up; its onRetry closes the share and reports onCancel, while its own
        // cancel leaves the share dialog open.
        zaloShareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Showing the dialog again at once keeps it behind the confirmation, so the user
                // can go back to it.
                zaloShareDialog.show();

                ConfirmationDialog confirmationDialog = new ConfirmationDialog(activity, new ConfirmationPopUpListener() {
                    @Override
                    public void onRetry() {
                        zaloShareDialog.dismiss();
                        listener.onCancel();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                confirmationDialog.setText(activity.getResources().getString(R.string.mto_confirm_closed_share));
                confirmationDialog.show();
            }
        });
        zaloShareDialog.show();
    }

    /**
     * Builds the share link from the stored login record. The NEWEST_LOGIN_CHANNEL value is the
     * key for a JSON string holding UserID and SessionID. With no record, onError is called. A
     * record missing either field throws JSONException, which is also reported through onError.
     */
    private void generateLink(Activity act,
                              String imageUrl,
                              String title,
                              String description,
                              String url, GenerateLinkListener listener) {
        Log.d(Constants.VNG_LOG, "Facebook Share: =>generateLink ");

        String output = "";
        String loginType = TextUtils.isEmpty(M6_LoginConstants.get(act, M6_LoginConstants.NEWEST_LOGIN_CHANNEL)) ? "" : M6_LoginConstants.get(act, M6_LoginConstants.NEWEST_LOGIN_CHANNEL);
        String loginData = TextUtils.isEmpty(M6_LoginConstants.get(act, loginType)) ? "" : M6_LoginConstants.get(act, loginType);

        try {
            if (!TextUtils.isEmpty(loginData)) {
                JSONObject localJson = new JSONObject(loginData);
                String userID = localJson.getString("UserID");
                String sessionID = localJson.getString("SessionID");

                // The signature is computed over the same values that go into the payload, passed
                // in this order.
                String sig = RequestSigner.sign(new String[]{url, title, description, imageUrl, userID, sessionID});

                JSONObject inputJson = new JSONObject();
                try {
                    inputJson.put("img", imageUrl);
                    inputJson.put("title", title);
                    inputJson.put("url", url);
                    inputJson.put("uid", userID);
                    inputJson.put("session", sessionID);
                    inputJson.put("desc", description);
                    inputJson.put("sig", sig);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String input = inputJson.toString();

                // getBytes uses the platform default charset. DEFAULT flags break the Base64
                // output with a newline every 76 characters.
                byte[] bytesEncoded = Base64.encode(input.getBytes(), Base64.DEFAULT);
                try {
                    output = new String(bytesEncoded, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Uri.encode escapes the Base64 '+', '/', '=' and the newlines. The second pass
                // also escapes the '%' signs made by the first, so '/' becomes %2F and then %252F.
                output = Uri.encode(Uri.encode(output));
                // The encoded payload carries the session id, so it is not logged
                Log.d(Constants.VNG_LOG, "FB_Share_Link: generated");

                // The game id fills the first placeholder and the encoded payload fills the
                // second. This is literal text replacement, not String.format.
                String templateHtml = "https://login.%s1.games.example/share_zalo.php/%s2";
                String htmlShare = templateHtml.replace("%s1", Constants.GAMEID(act));
                htmlShare = htmlShare.replace("%s2", output);

                Log.d(Constants.VNG_LOG, "html: share link ready");
                listener.onCompleted(htmlShare);

            } else {
                listener.onError("", "Cannot get userID and sessionID. Please using Acme Login UI to login FIRST! ");
            }

        } catch (JSONException e) {
            listener.onError("", e.getMessage());
        }
    }

    /**
     * Posts the message and link with the user's access token. A parsed JSON reply goes to
     * onComplete, and a non-JSON reply or an HTTP failure goes to onFailure. The casts expect a
     * ZaloShareFeedModel; an exception thrown here is only logged and the dialog dismissed,
     * without a listener call.
     */
    @Override
    public void requestAPI(final Activity activity, LoginInfo loginInfo, SocialModel socialModel, final SocialTaskCompleted socialTaskCompleted) {
        try {
            // Showing the dialog is posted to the UI thread, since Android views may only be
            // touched there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading = null;
                    if (loading == null || !loading.isShowing()) {
                        loading = new LoadingDialog(activity, false, false);
                        loading.show();
                    }
                }
            });
            RequestParams params = new RequestParams();
            params.put("access_token", loginInfo.getAccessToken());
            params.put("message", ((ZaloShareFeedModel) socialModel).messageContext);
            params.put("link", ((ZaloShareFeedModel) socialModel).urlShare);

            M6_HTTPModel.doPost("https://graph.zalo.me/v2.0/me/feed", params, new M6_HTTPListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        // new String(response) decodes with the default charset. A body that is
                        // not a JSON object goes to onFailure with the parse message.
                        JSONObject data = new JSONObject(new String(response));
                        System.out.println("Result: " + data);
                        socialTaskCompleted.onComplete(data);

                    } catch (JSONException e) {
                        socialTaskCompleted.onFailure("", e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    socialTaskCompleted.onFailure("", e.getMessage());
                }
            });
        } catch (Exception ex) {
            Log.e(ex.getClass().getName(), ex.getMessage());
            if (loading != null) {
                loading.dismiss();
            }
        }
    }

    // Allows the call only when it comes from ZaloSocialMng.shareFeed
    private static boolean isAccessRight() {

        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        boolean isRightAccess = false;
        // The caller of start is two frames below this method's own; the frames above it differ
        // by VM (Android's stack starts with VMStack's frame).
        int caller = 0;
        // Finding this method's own frame by name keeps the offset independent of how many VM
        // frames sit above it. For example, if isAccessRight is at index 3, start is at 4 and its
        // caller is at 5.
        while (caller < stackTraceElements.length && !stackTraceElements[caller].getMethodName().equals("isAccessRight")) {
            caller++;
        }
        caller += 2;

        // If the name is never found, caller ends up at length + 2, this test fails, and false is
        // returned.
        if (stackTraceElements.length > caller) {

            if (stackTraceElements[caller].getClassName().equals(ZaloSocialMng.class.getName()) &&
                    stackTraceElements[caller].getMethodName().equals("shareFeed")) {
                isRightAccess = true;
            }
        }

        return isRightAccess;
    }
}
