/*
 * Sends a Zalo message with a link to chosen friends, either through a message dialog or as one
 * Graph API POST to me/message. start accepts calls only from ZaloSocialMng.sendMessages, checked
 * by stack inspection; then, after the storage permission prompt on Android 6.0 and later,
 * handleBusinessLogic forces a Zalo login and branches on EHandleType. UI opens ZaloSendMgsDialog
 * and asks for confirmation before a cancel takes effect; API goes to requestAPI, which posts the
 * token, message, recipients and link and passes the parsed JSON reply to the listener.
 */
package vn.com.quadeno.zalosocial;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import com.android.m6.guestlogin.BaseActivity;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.ConfirmationPopUpListener;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.corebusinesslogic.social.AbstractFeatures;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.enums.ESocialType;
import vn.com.quadeno.entity.social.LoginInfo;
import vn.com.quadeno.entity.social.LoginSocialListener;
import vn.com.quadeno.entity.social.SocialModel;
import vn.com.quadeno.entity.social.ZaloSendMessageModel;
import vn.com.quadeno.zalosocial.ui.ConfirmationDialog;
import vn.com.quadeno.zalosocial.ui.ZaloSendMgsDialog;

public class ZaloSendMessages extends AbstractFeatures {

    private static ZaloSendMessages helper;
    /**
     * Created on the UI thread in requestAPI and dismissed from the HTTP callbacks, so both sides
     * share this field.
     */
    LoadingDialog loading = null;
    public ZaloSendMessages() {
    }

    public static ZaloSendMessages getInstance() {
        if (helper == null) {
            helper = new ZaloSendMessages();
        }
        return helper;
    }


    @Override
    public void start(final Activity activity, final EHandleType eHandleType, final SocialModel socialInfo, final SocialTaskCompleted socialTaskCompleted) throws Exception {
        // The caller check runs before any prompt or login, so a rejected call throws at once and
        // the listener is never called.
        if (!isAccessRight())
            throw new Exception("Violate Design Pattern! Only 'shareFeeds' method of ZaloSocialMng class can use 'start' method");

        // Both outcomes of the permission request continue; socialInfo must be a
        // ZaloSendMessageModel, or the cast at each handleBusinessLogic call throws
        // ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BaseActivity.ExecuteRequestRuntime(activity, BaseActivity.REQUEST_READ_WRITE_STORGAGE,
                    new IRequestPermisionListener() {

                        @Override
                        public void onCompleted(boolean wasgranted) {
                            handleBusinessLogic(activity, eHandleType, (ZaloSendMessageModel) socialInfo, socialTaskCompleted);
                        }

                        @Override
                        public void onCancel() {
                            handleBusinessLogic(activity, eHandleType, (ZaloSendMessageModel) socialInfo, socialTaskCompleted);
                        }
                    });
        } else {
            handleBusinessLogic(activity, eHandleType, (ZaloSendMessageModel) socialInfo, socialTaskCompleted);
        }
    }


    private void handleBusinessLogic(final Activity activity, final EHandleType eHandleType, final ZaloSendMessageModel zaloSendMessageModel,final SocialTaskCompleted listener) {

        forceLogin(activity, ESocialType.ZALO, new LoginSocialListener() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // An EHandleType other than UI or API does nothing after login and leaves the
                // listener uncalled.
                if (eHandleType.equals(EHandleType.UI)) {
                    Log.d(Constants.VNG_LOG, "Zalo share via VNG UI");

                    final ZaloSendMgsDialog zaloSendMgsDialog = new ZaloSendMgsDialog(activity, loginInfo, zaloSendMessageModel, listener);
                    // add alert dialog when cancels
                    zaloSendMgsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling closes the message dialog, so it is shown again at once
                            // and stays open behind the confirmation.
                            zaloSendMgsDialog.show();
                            ConfirmationDialog confirmationDialog = new ConfirmationDialog(activity, new ConfirmationPopUpListener() {
                                        @Override
                                        public void onRetry() {
                                            // Confirming closes the message dialog for good and
                                            // reports the cancel; the confirmation's own onCancel
                                            // below leaves the message dialog open.
                                            zaloSendMgsDialog.dismiss();
                                            listener.onCancel();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }

                            );
                            confirmationDialog.setText(activity.getResources().getString(R.string.mto_confirm_closed_sendmgs));
                            confirmationDialog.show();
                        }
                    });
                    zaloSendMgsDialog.show();
                } else if (eHandleType.equals(EHandleType.API)) {
                    Log.d(Constants.VNG_LOG, "Zalo invite via API");
                    requestAPI(activity, loginInfo, zaloSendMessageModel, listener);
                }
            }

            @Override
            public void onFailure(String message) {
                listener.onFailure("", message);
            }
        });
    }

    /**
     * Also callable directly; socialModel must be a ZaloSendMessageModel, since its message,
     * recipients and link are read through casts.
     */
    @Override
    public void requestAPI(final Activity activity, final LoginInfo loginInfo, SocialModel socialModel, final SocialTaskCompleted socialTaskCompleted) {
        try {

            // Show loading when process api
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the field first makes the condition always true, so each call
                    // creates and shows its own LoadingDialog.
                    loading = null;
                    if (loading == null || !loading.isShowing()) {
                        loading = new LoadingDialog(activity, false, false);
                        loading.show();
                    }
                }
            });

            // The form carries four fields: the access token, the message text, the recipients and
            // the shared link from urlShare.
            RequestParams params = new RequestParams();
            params.put("access_token", loginInfo.getAccessToken());
            params.put("message", ((ZaloSendMessageModel) socialModel).messageContext);
            params.put("to", ((ZaloSendMessageModel) socialModel).to);
            params.put("link", ((ZaloSendMessageModel) socialModel).urlShare);

            M6_HTTPModel.doPost("https://graph.zalo.me/v2.0/me/message", params, new M6_HTTPListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        // A reply that is not a JSON object throws JSONException and is reported
                        // through onFailure; the dialog is already dismissed by then.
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
        } catch (Exception e) {
            // A failure while building the request is logged and the dialog dismissed, but
            // socialTaskCompleted gets no callback in that case.
            Log.e(e.getClass().getName(), e.getMessage());
            if (loading != null) {
                loading.dismiss();
            }
        }
    }

    /**
     * Allows the call only when the caller of start is ZaloSocialMng.sendMessages. That caller is two
     * frames below this method's own; the frames above it differ by VM (Android's stack starts with
     * VMStack's frame), so the index is counted from this method's frame.
     */
    private static boolean isAccessRight() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        int caller = 0;
        // Searches for this method's own frame; if it is absent, the index ends past the array and
        // the length check below rejects the call.
        while (caller < stackTraceElements.length && !stackTraceElements[caller].getMethodName().equals("isAccessRight")) {
            caller++;
        }
        // One frame down is start, two down is start's caller: with isAccessRight at index 2,
        // index 4 must be ZaloSocialMng.sendMessages.
        caller += 2;
        boolean isRightAccess = false;
        // The length check keeps the index in range, and both the class name and the method name
        // must match exactly.
        if (stackTraceElements.length > caller
                && stackTraceElements[caller].getClassName().equals(ZaloSocialMng.class.getName())
                && stackTraceElements[caller].getMethodName().equals("sendMessages")) {
            isRightAccess = true;
        }
        return isRightAccess;
    }
}
