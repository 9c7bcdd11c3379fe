/*
 * Shows the passed friend list in a dialog-sized window and sends an image message through the
 * Zalo open API, either to every friend passed in or to the ones ticked in the list. onCreate
 * reads the caller's extras, builds allfriend and the adapter from the friendlist extra, and wires
 * the buttons and the search box. There is no paging here: the list is fixed at start. A reply
 * that parses as JSON goes to the static ZLSocialManagement.socialzalotaskcomplete listener when
 * it is set, and the activity then closes.
 */
package vn.com.quadeno.social;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.utils.Item;
import com.android.m6.guestlogin.utils.Utilities;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.social.CustomListViewAdapter.ongetSelectedFriend;

public class ZaloSendImageMgsActivity extends Activity {

	private CustomListViewAdapter adapter = null;

	// listener
	private TextWatcher mSearchTw;

	// Data
	private ArrayList<Item> lst = null;
	/**
	 * Semicolon-terminated IDs of every friend passed in, e.g. "11;22;", used by send-all.
	 */
	private StringBuffer allfriend;

	private String accessToken, userID, photoID, ZaloAppID, mgs;

	// View
	private EditText etsearch;
	private Button btnzalosendall;
	private Button btnzalosend;
	private ImageView btnclose;
	private ListView lvfriend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int defaultW = (int) (metrics.widthPixels * 0.95);
		// Sizes match the invite screen: on a 1920x1080 landscape phone the width is 0.57 x 1920 =
		// 1094 pixels, and the height fills the screen.
		int defaultH = (int) (metrics.heightPixels * 0.65);
		setContentView(R.layout.activity_zalo_send_image_mgs);
		int orientation = Utilities.getScreenOrientation(this);
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			if (isTablet)
				getWindow().setLayout((int) (metrics.widthPixels * 0.9),
						(int) (metrics.heightPixels * 0.6));
			else
				getWindow().setLayout(defaultW, defaultH);
		} else {
			if (isTablet)
				getWindow().setLayout((int) (metrics.widthPixels * 0.5),
						(int) (metrics.heightPixels * 0.9));
			else
				getWindow().setLayout((int) (metrics.widthPixels * 0.57),
						ViewGroup.LayoutParams.MATCH_PARENT);
		}
		overridePendingTransition(R.anim.abc_slide_in_top,
				R.anim.abc_slide_out_bottom);
		// Touching outside the window does not close it, so the screen closes only through the
		// close button, back or a JSON reply.
		setFinishOnTouchOutside(false);
		btnzalosendall = (Button) findViewById(R.id.btnSendAll);
		btnzalosend = (Button) findViewById(R.id.btnSend);
		lvfriend = (ListView) findViewById(R.id.lvfriendlist);
		etsearch = (EditText) findViewById(R.id.etfilter);
		btnclose = (ImageView) findViewById(R.id.ivclose);

		try {
			userID = getIntent().getExtras().getString("userID");
			accessToken = getIntent().getExtras().getString("accessToken");
			ZaloAppID = getIntent().getExtras().getString("ZaloAppID");
			photoID = getIntent().getExtras().getString("photoID");
			// A missing bundle throws on the first read and is only printed, leaving all five
			// fields null.
			mgs = getIntent().getExtras().getString("mgs");
		} catch (Exception e) {
			System.out.println("Error in getting data from itent: "
					+ e.getMessage());
		}

		btnclose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closing here tells the listener nothing; it only finishes the activity.
				finish();
			}
		});

		btnzalosendall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// act=image sends the photo with the message to every ID in allfriend. Only mgs is
				// URL-encoded; the other values go in as they are.
				String url = "https://openapi.zaloapp.com/message?act=image&appid="
						+ ZaloAppID
						+ "&accessTok="
						+ accessToken
						+ "&fromuid="
						+ userID
						+ "&touid="
						+ allfriend
						+ "&message="
						+ (mgs != null ? URLEncoder.encode(mgs) : mgs)
						+ "&image="
						+ photoID + "&isnotify=true&version=2";

				M6_HTTPModel.doGet(url, new M6_HTTPListener() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						JSONObject data;
						try {
							// Only a reply that parses as JSON reaches the listener and closes the
							// screen. A non-JSON reply or a failed request leaves the window open.
							data = new JSONObject(new String(response));
							if (ZLSocialManagement.socialzalotaskcomplete != null)
								ZLSocialManagement.socialzalotaskcomplete
										.onComplete(data);
							finish();
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
					}
				});
			}
		});

		btnzalosend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter returns its items, and only those marked selected are joined into
				// the recipient list as "id;".
				adapter.getselectedfriend(new ongetSelectedFriend() {

					@Override
					public void onComplete(ArrayList<Item> data) {
						{
							StringBuffer responseText = new StringBuffer();

							for (int i = 0; i < data.size(); i++) {
								Item it = data.get(i);
								if (it.isSelected()) {
									responseText.append(it.getUserID() + ";");
								}
							}
							// With nobody ticked, a toast asks for a choice and no request is
							// sent.
							if (responseText == null
									|| responseText.toString().equals("")) {
								Toast.makeText(
										ZaloSendImageMgsActivity.this,
										"Please choose at least one user to send image message!",
										Toast.LENGTH_SHORT).show();
							} else {
								// Same request as send-all, but touid carries only the ticked IDs,
								// e.g. "22;".
								String url = "https://openapi.zaloapp.com/message?act=image&appid="
										+ ZaloAppID
										+ "&accessTok="
										+ accessToken
										+ "&fromuid="
										+ userID
										+ "&touid="
										+ responseText
										+ "&message="
										+ (mgs != null ? URLEncoder.encode(mgs) : mgs)
										+ "&image="
										+ photoID
										+ "&isnotify=true&version=2";

								M6_HTTPModel.doGet(url, new M6_HTTPListener() {

									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] response) {
										JSONObject data;
										try {
											data = new JSONObject(new String(
													response));
											if (ZLSocialManagement.socialzalotaskcomplete != null)
												ZLSocialManagement.socialzalotaskcomplete
														.onComplete(data);
											finish();
										} catch (JSONException e) {
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											byte[] errorResponse, Throwable e) {
									}
								});
							}
						}
					}
				});
			}
		});

		lst = new ArrayList<Item>();
		// The friendlist extra must be present, because friendlist.size() below needs it non-null.
		ArrayList<Item> friendlist = getIntent().getParcelableArrayListExtra("friendlist");

		allfriend = new StringBuffer();
		for (int i = 0; i < friendlist.size(); i++) {
			Item it = friendlist.get(i);
			allfriend.append(it.getUserID() + ";");
		}

		adapter = new CustomListViewAdapter(this, friendlist);

		lvfriend.setAdapter(adapter);
		lvfriend.setTextFilterEnabled(true);

		etsearch.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		etsearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke refilters the adapter with the whole current text, including the
				// empty string once the box is cleared.
				adapter.getFilter().filter(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		lvfriend.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back only closes the screen; the listener is not told.
		super.onBackPressed();
	}
}
