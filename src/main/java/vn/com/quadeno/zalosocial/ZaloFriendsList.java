/*
 * Lists a user's friends through the Zalo Graph API after a forced login, following paged
 * responses and merging every page into one JSON result. request stores the list type and, after
 * the storage permission prompt on Android 6.0 and later, handleBusinessLogic logs in, shows a
 * loading dialog, resets the accumulators and calls requestData with the first page URL.
 * requestData appends each page, follows paging "next" links and, for ALL_FRIENDS, runs the
 * invitable-friends pages and then the friends pages before calling onComplete with "data" and
 * "total_count". Progress lives in fields of the shared singleton, so listings run one at a time.
 */
package vn.com.quadeno.zalosocial;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.android.m6.guestlogin.BaseActivity;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.android.m6.guestlogin.model.M6_HTTPModel;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.corebusinesslogic.social.AbstractFeatures;
import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.enums.ESocialType;
import vn.com.quadeno.entity.social.LoginInfo;
import vn.com.quadeno.entity.social.LoginSocialListener;
import vn.com.quadeno.entity.social.SocialModel;

public class ZaloFriendsList extends AbstractFeatures {
    private static ZaloFriendsList helper;
    private EFriendsType friendsType;
    /**
     * True only while ALL_FRIENDS is still on its invitable-friends pages; cleared on the switch
     * to the friends endpoint, so the end of that second phase reports the result instead of
     * switching again.
     */
    private boolean flagAllFriendsType;
    private String urlPaging = "";
    private boolean isNewURL = false;
    /**
     * Accumulates the "data" items of every page of the current listing, in the order the pages
     * arrive.
     */
    private JSONArray jsonArrayFriendsList = null;
    /**
     * Reported as "total_count"; overwritten by each page's summary, or summed with invitableCount
     * during the friends phase of ALL_FRIENDS.
     */
    private String totalCount = "";
    /** The invitable total that the friends pages of ALL_FRIENDS add to, or null before them. */
    private String invitableCount;
    /**
     * Created on the UI thread in handleBusinessLogic and dismissed from the HTTP callbacks, so
     * both sides share this field.
     */
    LoadingDialog loading = null;
    public ZaloFriendsList() {
    }

    public static ZaloFriendsList getInstance() {
        if (helper == null) {
            helper = new ZaloFriendsList();
        }
        return helper;
    }

    @Override
    public void start(final Activity activity, EHandleType eHandleType, SocialModel socialInfo, final SocialTaskCompleted listener) throws Exception {
        // Do Nothing
    }

    /**
     * The list type is stored first because handleBusinessLogic and every page callback read it
     * from the field. Both outcomes of the permission request continue to the same login path, so
     * wasgranted is not consulted.
     */
    public void request(final Activity activity, EFriendsType eFriendsType, final SocialTaskCompleted listener) {
        this.friendsType = eFriendsType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BaseActivity.ExecuteRequestRuntime(activity, BaseActivity.REQUEST_READ_WRITE_STORGAGE,
                    new IRequestPermisionListener() {

                        @Override
                        public void onCompleted(boolean wasgranted) {
                            handleBusinessLogic(activity, listener);
                        }

                        @Override
                        public void onCancel() {
                            handleBusinessLogic(activity, listener);
                        }
                    });
        } else {
            handleBusinessLogic(activity, listener);
        }
    }

    private void handleBusinessLogic(final Activity activity, final SocialTaskCompleted listener) {

        forceLogin(activity, ESocialType.ZALO, new LoginSocialListener() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                Log.d(Constants.VNG_LOG, "Zalo login successfully!");

                try {
                    // Show loading when process api
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the field first makes the condition always true, so each
                            // listing creates and shows its own LoadingDialog.
                            loading = null;
                            if (loading == null || !loading.isShowing()) {
                                loading = new LoadingDialog(activity, false, false);
                                loading.show();
                            }
                        }
                    });
                    String url = "";
                    // APP_NON_USERS and ALL_FRIENDS both begin at invitable_friends and APP_USERS
                    // at friends, each from offset 0 with 50 items per page; ALL_FRIENDS also
                    // raises flagAllFriendsType so the friends endpoint follows once the invitable
                    // pages end.
                    if(friendsType.equals(EFriendsType.APP_NON_USERS)){
                        url = "https://graph.zalo.me/v2.0/me/invitable_friends?access_token=" + loginInfo.getAccessToken() + "&offset=0&limit=50&fields=id,name,picture,gender";
                    }
                    else if(friendsType.equals(EFriendsType.APP_USERS)){
                        url = "https://graph.zalo.me/v2.0/me/friends?access_token=" + loginInfo.getAccessToken() + "&offset=0&limit=50&fields=id,name,picture,gender";
                    }else if(friendsType.equals(EFriendsType.ALL_FRIENDS)){
                        url= "https://graph.zalo.me/v2.0/me/invitable_friends?access_token=" + loginInfo.getAccessToken() + "&offset=0&limit=50&fields=id,name,picture,gender";
                        flagAllFriendsType = true;
                    }
                    // Reset before the first request so items and the invitable total from an
                    // earlier listing on this shared instance do not carry over.
                    jsonArrayFriendsList = new JSONArray();
                    invitableCount = null;
                    requestData(activity, url, loginInfo, listener);
                } catch (Exception e) {
                    Log.e(e.getClass().getName(), e.getMessage());
                    if (loading != null)
                        loading.dismiss();
                    listener.onFailure("", e.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {
                listener.onFailure("", message);
            }
        });
    }

    /**
     * Fetches one page and, from its success callback, requests the next page, switches
     * ALL_FRIENDS to the friends endpoint, or reports the result, so a listing is a chain of these
     * calls with one request in flight. Example for ALL_FRIENDS: invitable pages of 50 and 20
     * items, then one friends page of 12, leave 82 items in that order before onComplete.
     */
    private void requestData(final Activity activity, String url, final LoginInfo loginInfo, final SocialTaskCompleted socialTaskCompleted){

        // the access token is masked before logging
        Log.d(Constants.VNG_LOG, "urlPaging: " + url.replaceAll("access_token=[^&]*", "access_token=***"));
        M6_HTTPModel.doGet(url, new M6_HTTPListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // Dismissed on every response; after the first page the dialog is already
                    // closed, so later pages load without it.
                    if (loading != null) {
                        loading.dismiss();
                    }
                    JSONObject data = new JSONObject(new String(response));

                    // Both "data" and "summary" are required: if either is missing the getter
                    // throws JSONException, which is reported through onFailure below.
                    JSONArray jsonArray = data.getJSONArray("data");
                    JSONObject summary = data.getJSONObject("summary");
                    // isNewURL is true only for the first response after switching to the friends
                    // list, which keeps the invitable total in invitableCount. Every friends page
                    // adds its total to it, e.g. 30 + 12 gives "42". Every other response replaces
                    // totalCount with its own "total_count".
                    if(isNewURL){
                        invitableCount = totalCount;
                        isNewURL = false;
                    }
                    // invitableCount is null for APP_USERS, APP_NON_USERS and the invitable phase
                    // of ALL_FRIENDS, so those take the page's total as is; both totals must be
                    // decimal integer strings for parseInt.
                    if(invitableCount != null){
                        int newTotal = Integer.parseInt(summary.getString("total_count")) + Integer.parseInt(invitableCount);
                        totalCount = String.valueOf(newTotal);
                    }else {
                        totalCount = summary.getString("total_count");
                    }

                    if (jsonArray != null) {

                        JSONArray emptyArray = new JSONArray();
                        if (jsonArrayFriendsList == null)
                            jsonArrayFriendsList = JsonMerge.concatArray(emptyArray, jsonArray);
                        else
                            jsonArrayFriendsList = JsonMerge.concatArray(jsonArrayFriendsList, jsonArray);
                    }

                    JSONObject paging = null;
                    if (data.has("paging"))
                        paging = data.getJSONObject("paging");

                    if (paging != null) {
                        // The loop ends on the first page whose paging object has no "next" link.
                        if (paging.has("next")) {
                            String urlPaging = paging.getString("next");
                            requestData(activity, urlPaging, loginInfo, socialTaskCompleted);
                        } else {
                            JSONObject friendList = new JSONObject();
                            friendList.put("data", jsonArrayFriendsList);
                            friendList.put("total_count", totalCount);
                            // End of the invitable phase: clearing the flag makes the friends
                            // phase finish with onComplete, and isNewURL tells the first friends
                            // response to keep the invitable total.
                            if (friendsType.equals(EFriendsType.ALL_FRIENDS) && flagAllFriendsType) {
                                String friendsUrl = "https://graph.zalo.me/v2.0/me/friends?access_token=" + loginInfo.getAccessToken() + "&offset=0&limit=50&fields=id,name,picture,gender";
                                flagAllFriendsType = false;
                                isNewURL = true;
                                requestData(activity,friendsUrl,loginInfo,socialTaskCompleted);
                            } else{
                                socialTaskCompleted.onComplete(friendList);
                            }

                        }
                    } else if (friendsType.equals(EFriendsType.ALL_FRIENDS) && flagAllFriendsType) {
                        // Same switch to the friends endpoint when an invitable page carries no
                        // paging object at all.
                        String friendsUrl = "https://graph.zalo.me/v2.0/me/friends?access_token=" + loginInfo.getAccessToken() + "&offset=0&limit=50&fields=id,name,picture,gender";
                        flagAllFriendsType = false;
                        isNewURL=true;
                        requestData(activity, friendsUrl, loginInfo, socialTaskCompleted);
                    } else if (friendsType.equals(EFriendsType.ALL_FRIENDS)) {
                        // Without paging, the friends phase of ALL_FRIENDS and, in the next
                        // branch, every other type end here with the same "data" and "total_count"
                        // object.
                        JSONObject friendList = new JSONObject();
                        friendList.put("data", jsonArrayFriendsList);
                        friendList.put("total_count", totalCount);
                        socialTaskCompleted.onComplete(friendList);
                    } else {
                        JSONObject friendList = new JSONObject();
                        friendList.put("data", jsonArrayFriendsList);
                        friendList.put("total_count", totalCount);
                        socialTaskCompleted.onComplete(friendList);
                    }
                    System.out.println("Result: " + data);
                } catch (JSONException e) {
                    // A malformed page ends the listing; the items gathered so far are not
                    // delivered.
                    socialTaskCompleted.onFailure("", e.getMessage());
                    if (loading != null) {
                        loading.dismiss();
                    }
                }
            }

            // A failed request also ends the listing, and only the Throwable's message reaches the
            // listener.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (loading != null) {
                    loading.dismiss();
                }
                socialTaskCompleted.onFailure("", e.getMessage());
            }
        });
    }

}
