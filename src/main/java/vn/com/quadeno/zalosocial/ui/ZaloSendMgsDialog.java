/*
 * Builds the send dialog in onCreate from three pieces of state: the caller's message model, the
 * caller's listener, and a friends adapter that exists only once the friend list has loaded. The
 * friend request, the search box and the send button all meet at that adapter, so each one checks
 * it for null first. Sending writes the chosen ids and the edited text back into the caller's
 * model before handing it on.
 */
package vn.com.quadeno.zalosocial.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.quadeno.mb.sdk.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.social.LoginInfo;
import vn.com.quadeno.entity.social.ZaloSendMessageModel;
import vn.com.quadeno.zalosocial.ZaloSocialMng;
import vn.com.quadeno.zalosocial.newspiner.Friends;

/**
 * Zalo send-message dialog: the player's friends (filterable, tap to select), an editable message
 * and the link. "Send" sends the message with the link to the selected friends ("id,id,") through
 * the API, and the listener hears the answer. Back or a tap outside cancels the dialog, so the
 * caller's cancel listener can ask for confirmation.
 */
public class ZaloSendMgsDialog extends Dialog {

	private final Activity activity;
	private final ZaloSendMessageModel zlMessageModel;
	private final SocialTaskCompleted socialTaskCompleted;
	/**
	 * Null until the friend list arrives.
	 */
	private CustomAdapter adapter = null;

	public ZaloSendMgsDialog(Activity context, LoginInfo loginInfo, ZaloSendMessageModel sendMessage, SocialTaskCompleted listener) {
		super(context);
		activity = context;
		zlMessageModel = sendMessage;
		socialTaskCompleted = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setWindowAnimations(R.style.DialogNoAnimation);
		setContentView(R.layout.zalo_send_mgs_dialog);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		boolean portrait = metrics.heightPixels >= metrics.widthPixels;
		// 95% of the width and 60% of the height in portrait, swapped in landscape; a 1080x1920
		// screen gives 1026x1152, and a 1920x1080 screen gives 1152x1026.
		getWindow().setLayout((int) (metrics.widthPixels * (portrait ? 0.95 : 0.6)), (int) (metrics.heightPixels * (portrait ? 0.6 : 0.95)));
		setCanceledOnTouchOutside(true);
		// Keeps the keyboard hidden when the dialog opens, even though it holds two text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		final ListView listView = (ListView) findViewById(R.id.alertSearchListView);
		final TextView emptyText = (TextView) findViewById(R.id.empty);
		try {
			// A failure or a cancel of this request goes straight to the caller's listener, and
			// the dialog stays open either way.
			ZaloSocialMng.getInstance().ZaloFriendsList(activity, EFriendsType.ALL_FRIENDS, new SocialTaskCompleted() {
				@Override
				public void onComplete(JSONObject data) throws JSONException {
					adapter = new CustomAdapter(getContext(), ZaloInviteFriendsDialog.friendsOf(data));
					listView.setAdapter(adapter);
					// The empty view is attached only after loading, so before then the list
					// simply shows nothing.
					listView.setEmptyView(emptyText);
				}

				@Override
				public void onFailure(String errorCode, String message) {
					socialTaskCompleted.onFailure(errorCode, message);
				}

				@Override
				public void onCancel() {
					socialTaskCompleted.onCancel();
				}
			});
		} catch (Exception e) {
			// A thrown request is reported with an empty error code and the exception's message.
			socialTaskCompleted.onFailure("", e.getMessage());
		}
		((EditText) findViewById(R.id.alertSearchEditText)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing before the list has loaded filters nothing.
				if (adapter != null) {
					// Each keystroke refilters the whole list by the box's full text.
					adapter.getFilter().filter(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		((TextView) findViewById(R.id.tvLink)).setText(zlMessageModel.urlShare);
		final EditText messageText = (EditText) findViewById(R.id.etContext);
		messageText.setText(zlMessageModel.messageContext);

		((Button) findViewById(R.id.btnSend)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A StringBuffer because the anonymous callback must append to a final local.
				final StringBuffer friendIds = new StringBuffer();
				if (adapter != null) {
					adapter.getSelectedFriends(new CustomAdapter.ISelectedFriends() {
						@Override
						public void onComplete(List<Friends> friends) {
							for (Friends friend : friends) {
								if (friend.isSelected()) {
									// Each selected friend adds its id and a comma, so ids 11 and
									// 42 give "11,42,", with the trailing comma kept.
									friendIds.append(friend.getuID() + ",");
								}
							}
						}
					});
				}
				String message = messageText.getText().toString();
				// Nothing is sent and the dialog stays open unless this check passes; it gets the
				// buffer even when no adapter exists and the buffer is empty.
				if (ZaloInviteFriendsDialog.messageAndFriendsGiven(activity, message, friendIds)) {
					// The caller's own model is changed, so it keeps these recipients and this
					// text after the dialog closes.
					zlMessageModel.to = friendIds;
					zlMessageModel.messageContext = message;
					try {
						ZaloSocialMng.getInstance().sendMessages(activity, EHandleType.API, zlMessageModel, socialTaskCompleted);
					} catch (Exception e) {
						socialTaskCompleted.onFailure("", e.getMessage());
					}
					// Dismissed whether or not the call threw; the outcome reaches the caller only
					// through the listener.
					dismiss();
				}
			}
		});
	}
}
