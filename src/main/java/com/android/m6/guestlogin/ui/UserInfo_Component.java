/*
 * Builds the form in code and lays it over the activity's content; hiding it leaves it in the view
 * tree. The field map made in createUI is the only link between the inputs and updateInfo, which
 * reads each input's text only when Update is tapped. After a successful update, an empty string
 * is written for EXT_INFO, so a later createUI finds no fields to show.
 */
package com.android.m6.guestlogin.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.IUpdateInformation;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_UpdateInfoListener;
import com.android.m6.guestlogin.model.AI;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.utils.DialogManager;
import com.android.m6.guestlogin.utils.ShareReference;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;

/**
 * "Update your information" step after a channel login. The server's extInfo (stored under
 * EXT_INFO) names the fields: every key but "bypass" becomes an input, pre-filled with its value.
 * Update posts them to updateExtInfo with the channel's session and, on success, reports
 * onComplete; Cancel reports onCancel. Both hand over the form, which covers the screen.
 */
public class UserInfo_Component {
	/**
	 * Replaced by the activity passed to createUI, so the callbacks and updateInfo use the
	 * activity that shows the form, not the constructor's.
	 */
	private Activity act;

	public UserInfo_Component(Activity act) {
		this.act = act;
	}

	public void createUI(final Activity act, final String socialType, final M6_UpdateInfoListener listener) {
		this.act = act;
		final LinearLayout form = new LinearLayout(act);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setBackgroundColor(Color.WHITE);
		// A clickable form consumes touches on its empty areas, so they do not reach the views
		// underneath.
		form.setClickable(true);
		form.setPadding(40, 40, 40, 40);
		TextView title = new TextView(act);
		title.setText(R.string.mto_title_updateinfo);
		title.setTextColor(Color.BLACK);
		form.addView(title);

		// LinkedHashMap keeps the server's key order, which is both the order of the inputs on
		// screen and the order they are put into the params.
		final Map<String, EditText> fields = new LinkedHashMap<String, EditText>();
		try {
			// When EXT_INFO is missing, empty or not JSON, the constructor throws, and the catch
			// leaves a form with only the title and the two buttons.
			JSONObject extInfo = new JSONObject(ShareReference.get(act, M6_LoginConstants.EXT_INFO));
			Iterator<String> keys = extInfo.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (!key.equals("bypass")) {
					EditText field = new EditText(act);
					field.setHint(key);
					// For example, {"phone":"0901","bypass":1} gives a single input with hint
					// "phone" and text "0901".
					field.setText(extInfo.optString(key));
					fields.put(key, field);
					form.addView(field);
				}
			}
		} catch (Exception e) {
		}

		Button update = new Button(act);
		update.setText(R.string.mto_text_update);
		form.addView(update);
		Button cancel = new Button(act);
		cancel.setText(R.string.mto_text_cancel);
		form.addView(cancel);

		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateInfo(socialType, fields, new IUpdateInformation() {
					@Override
					public void onCompleted() {
						// This clears the stored extInfo before the form is hidden and handed to
						// the listener.
						ShareReference.set(UserInfo_Component.this.act, "", M6_LoginConstants.EXT_INFO);
						form.setVisibility(View.GONE);
						// The listener gets the hidden form; nothing here removes it from the
						// activity.
						listener.onComplete(form);
					}

					@Override
					public void onError(String error, String message) {
						// On error the form stays visible and usable, and only the server's
						// message is shown, not the code.
						MessageDialog dialog = new MessageDialog(UserInfo_Component.this.act);
						dialog.setText(message);
						dialog.show();
					}
				});
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				form.setVisibility(View.GONE);
				listener.onCancel(form);
			}
		});
		// addContentView adds the form at full size on top of the existing content instead of
		// replacing it.
		act.addContentView(form, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** POST updateExtInfo: gameID, userID, sessionID, socialType, timestamp, the fields, sig, ver. */
	private void updateInfo(String socialType, Map<String, EditText> fields, final IUpdateInformation result) {
		String gameID = Constants.GAMEID(act);
		String userID = "";
		String sessionID = "";
		try {
			// If the channel's record is missing or lacks a key, the values read so far stay; a
			// record with UserID but no SessionID posts that UserID and an empty sessionID.
			JSONObject record = new JSONObject(M6_LoginConstants.get(act, socialType));
			userID = record.getString("UserID");
			sessionID = record.getString("SessionID");
		} catch (Exception e) {
		}
		// Epoch seconds as a string; for example, 1700000000123 ms gives "1700000000".
		String timestamp = System.currentTimeMillis() / 1000 + "";
		RequestParams params = new RequestParams();
		for (Map.Entry<String, EditText> field : fields.entrySet()) {
			// Values are trimmed. The fixed params are put after the fields, so a field with the
			// same name, such as "userID", is replaced by the fixed value.
			params.put(field.getKey(), field.getValue().getText().toString().trim());
		}
		params.put("gameID", gameID);
		params.put("userID", userID);
		params.put("sessionID", sessionID);
		params.put("socialType", socialType);
		params.put("timestamp", timestamp);
		// The signature covers only these four values, in this order; neither the field values nor
		// socialType are part of it.
		params.put("sig", AI.jdwp(new String[] { gameID, userID, sessionID, timestamp }));
		params.put("ver", AI.prt("1.2.3"));

		DialogManager.showProgress();
		M6_HTTPModel.doPost(Constants.URL_EXTINFO(act), params, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				DialogManager.closeProcessDialog();
				try {
					JSONObject data = new JSONObject(new String(response));
					// Only returnCode 1 counts as done. {"returnCode":-2,"message":"x"} reports
					// "-2" with "x". A body that is not JSON, or that lacks either key, reports
					// "-3" with the exception's message.
					if (data.getInt("returnCode") == 1) {
						result.onCompleted();
					} else {
						result.onError(data.getInt("returnCode") + "", data.getString("message"));
					}
				} catch (Exception e) {
					result.onError("-3", e.getMessage() + "");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
				DialogManager.closeProcessDialog();
				// Every transport or HTTP failure reports "-400" with the lost-connection text,
				// whatever the status code.
				result.onError("-400", act.getString(R.string.mto_txtmsg_lostconnection));
			}
		});
	}
}
