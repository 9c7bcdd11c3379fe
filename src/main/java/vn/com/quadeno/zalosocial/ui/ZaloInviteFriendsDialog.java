/*
 * Loads the Zalo friends who are not app users and lists them with a search box. It then sends an
 * invitation with a message to the friends the user ticks. onCreate sizes the window and requests
 * the friend list; the request's onComplete builds the CustomAdapter and only then hooks up
 * search. Send collects the ids of selected friends, checks them through messageAndFriendsGiven,
 * calls inviteFriends with the outer SocialTaskCompleted and closes. Failures and cancels of the
 * friend request are passed to that same listener. The four-argument constructor is needed,
 * because onCreate reads zlSocialModel and the callbacks use socialTaskCompleted.
 */
package vn.com.quadeno.zalosocial.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.ConfirmationPopUpListener;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.android.m6.guestlogin.utils.Utilities;
import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.common.ImageLoader;
import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.social.LoginInfo;
import vn.com.quadeno.entity.social.ZaloInvitationModel;
import vn.com.quadeno.zalosocial.ZaloSocialMng;
import vn.com.quadeno.zalosocial.newspiner.Friends;

/**
 *  Zalo Invite Friends Dialog
 *
 */
public class ZaloInviteFriendsDialog extends Dialog {

	private Activity activity = null;
	/**
	 * Stays null until the friend list arrives; the Send handler checks for that case.
	 */
	CustomAdapter adapter = null;
	private Context context;
	private ImageLoader imageLoader;
	private SocialTaskCompleted socialTaskCompleted = null;
	private ListView listView = null;
	/**
	 * Only its messageContext is read, to prefill the message box.
	 */
	private ZaloInvitationModel zlSocialModel;
	
	public ZaloInviteFriendsDialog(Activity context) {
		super(context);
		activity = context;
	}

	public ZaloInviteFriendsDialog(Activity context,LoginInfo loginInfo,ZaloInvitationModel invitation,SocialTaskCompleted listener) {		
		super(context);
		activity = context;	
		zlSocialModel = invitation;
		socialTaskCompleted = listener;
	}

	@SuppressWarnings({ "deprecation", "rawtypes" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// A transparent window background, so only the layout's own background is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				 WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
				 getWindow().setWindowAnimations(R.style.DialogNoAnimation);

		setContentView(R.layout.activity_zalo_invite_friends_new);
		
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		
		// These are the phone-portrait sizes, for example 1080×1920 pixels gives 1026×1056.
		int adjustedWidth = (int) (metrics.widthPixels * 0.95);
		int adjustedHeight = (int) (metrics.heightPixels * 0.55);
		int orientation = Utilities.getScreenOrientation(activity);
		
		boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
		
		
		// Portrait tablet uses 57%×45%, portrait phone 95%×55%, landscape tablet 43%×55% and
		// landscape phone 55%×95% of the screen.
		if ((orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				|| orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			if(isTablet){
				getWindow().setLayout((int) (metrics.widthPixels * 0.57),
						 (int) (metrics.heightPixels * 0.45));
			}else{
				getWindow().setLayout(adjustedWidth, adjustedHeight);
			}
			
		} else {
			
			if(isTablet){
				getWindow().setLayout((int) (metrics.widthPixels * 0.43),
						 (int) (metrics.heightPixels * 0.55));
			}else{
				getWindow().setLayout((int) (metrics.widthPixels * 0.55),
						 (int) (metrics.heightPixels * 0.95));
			}
			
		}

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Darkens the content behind the dialog to half brightness.
		layoutParams.dimAmount = 0.5f;
		getWindow().setAttributes(layoutParams);

		// Unlike ConfirmationDialog, a touch outside closes this dialog.
		setCanceledOnTouchOutside(true);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		try {

			listView = (ListView) findViewById(R.id.alertSearchListView);
			final TextView emptyText = (TextView) findViewById(R.id.empty);

			// The try only catches exceptions thrown by this call itself and shows them as a
			// toast. Failures reported through the callback go to onFailure instead.
			ZaloSocialMng.getInstance().ZaloFriendsList(activity,EFriendsType.APP_NON_USERS,
					new SocialTaskCompleted() {		
				
						@Override
						public void onComplete(JSONObject data) throws JSONException {
							Log.d(Constants.VNG_LOG, data.toString());
							// A missing key makes friendsOf throw out of onComplete, so the
							// adapter stays null and Send behaves as if no friend were chosen.
							List<Friends> friends = friendsOf(data);
							adapter = new CustomAdapter(getContext(),
									friends);
							listView.setAdapter(adapter);
							// The empty view appears whenever the adapter has zero rows, including
							// when a search matches nobody.
							listView.setEmptyView(emptyText);
							// Filter the list as the user types in the search box
							EditText alertSearchEditText = (EditText) findViewById(R.id.alertSearchEditText);
							// Search is wired only after the adapter exists, so onTextChanged
							// never meets a null adapter.
							alertSearchEditText.addTextChangedListener(new TextWatcher() {

								@Override
								public void afterTextChanged(Editable s) {

								}

								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {

								}

								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
									adapter.getFilter().filter(s.toString());

								}
							});	
						}



						@Override
						public void onFailure(String errorCode, String message) {
							// The friend-list failure is forwarded to the caller's listener, and
							// the dialog stays open.
							socialTaskCompleted.onFailure(errorCode, message);
						}



						@Override
						public void onCancel() {
							socialTaskCompleted.onCancel();
						}

					});
		} catch (Exception e) {
			Toast.makeText(activity,"Error in get friends list: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		final EditText messageText = (EditText)findViewById(R.id.etContext);
		
		// The model's message prefills the box only when it is non-empty; otherwise the layout's
		// own text stays.
		if (TextUtils.isEmpty(zlSocialModel.messageContext) == false) {
			messageText.setText(zlSocialModel.messageContext);
		}
		
		

		Button btnSend = (Button) findViewById(R.id.btnInviteFriends);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Before the friend list has loaded nobody can be chosen: the same popup as
					// for no choice.
					if (adapter == null) {
						// An empty id string picks the popup from the message alone: "hi" gives
						// error_message_invite1, and an empty message gives error_message_invite3.
						messageAndFriendsGiven(activity, messageText.getText().toString(), "");
						return;
					}
					// A final StringBuffer lets the anonymous callback below append to it.
					final StringBuffer friendIds = new StringBuffer();
					adapter.getSelectedFriends(new CustomAdapter.ISelectedFriends() {
						
						@Override
						public void onComplete(List<Friends> friends) {
							
							// The loop walks the full unfiltered list, so friends ticked before
							// narrowing the search are still sent. Friends with ids 11 and 22
							// produce "11,22," with a trailing comma.
							for(int i = 0; i<friends.size();i++){
								Friends friend = friends.get(i);
								if(friend.isSelected()){
									friendIds.append(friend.getuID() + ",");
								}
							}
							
							// When the check fails, a popup has already been shown and the dialog
							// stays open for a correction.
							if (messageAndFriendsGiven(activity, messageText.getText().toString(), friendIds)) {
								
								ZaloInvitationModel invitation = new ZaloInvitationModel();
								
								invitation.to = friendIds;
								invitation.messageContext = messageText.getText().toString();
								
								try {
									// The caller's listener receives the invite result; an
									// exception thrown here is reported as onFailure with an empty
									// error code.
									ZaloSocialMng.getInstance().inviteFriends(activity, EHandleType.API,invitation, socialTaskCompleted);
								} catch (Exception e) {
									socialTaskCompleted.onFailure("",e.getMessage());
								}
							
								// The dialog closes whether inviteFriends returned or threw.
								dismiss();
							}
						}
					});
				} catch (Exception ex) {
					// An exception in the click handler is only logged, and the dialog stays as it
					// is.
					Log.d(Constants.VNG_LOG,"Error: " + ex.getMessage());
				}
			}

		});
	}
	
	/**
	 * The friends of a friends-list answer {"data":[{"name","id","picture":{"data":{"url"}}}]}. A
	 * missing key throws JSONException before the adapter is set.
	 */
	static List<Friends> friendsOf(JSONObject data) throws JSONException {
		List<Friends> friends = new ArrayList<Friends>();
		// A missing "data" array throws; an empty array yields an empty list, so the list view
		// shows the empty text.
		JSONArray friendArray = data.getJSONArray("data");
		for (int i = 0; i < friendArray.length(); i++) {
			Friends friend = new Friends();
			JSONObject person = friendArray.getJSONObject(i);
			friend.setName(person.getString("name"));
			friend.setuID(person.getString("id"));
			friend.setAvatar(person.getJSONObject("picture")
					.getJSONObject("data")
					.getString("url"));
			friends.add(friend);
		}
		return friends;
	}

	/**
	 * Checks run in order: both missing, then message missing, then no friend selected. Each case
	 * shows a popup and leaves the dialog open; true when both are given.
	 */
	static boolean messageAndFriendsGiven(Activity activity, String message, CharSequence friendIds) {
		// TextUtils.isEmpty treats null and "" as empty, so a message of only spaces still counts
		// as given.
		if(TextUtils.isEmpty(message) && TextUtils.isEmpty(friendIds)){
			showPopup(activity, activity.getResources().getString(R.string.error_message_invite3));
		}else
		if(TextUtils.isEmpty(message)){
			showPopup(activity, activity.getResources().getString(R.string.error_message_invite0));
		}else
		if(TextUtils.isEmpty(friendIds)){
			showPopup(activity, activity.getResources().getString(R.string.error_message_invite1));
		}else {
			return true;
		}
		return false;
	}

	/**
	 * Error popup with only OK. Both listener methods are empty, so OK just closes it.
	 * The other Zalo dialogs of this package show theirs through it too.
	 */
	static void showPopup(Activity activity, final String errorMessage){
		ConfirmationDialog popup = new ConfirmationDialog(activity,new ConfirmationPopUpListener() {
			
			@Override
			public void onRetry() {
				
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		// Called before show, so the text waits in the dialog until its onCreate applies it.
		popup.setText(errorMessage);
		// Must come before show, because ConfirmationDialog reads the flag only in onCreate.
		popup.disiableCancelButton();
		popup.show();
		
	}
}
