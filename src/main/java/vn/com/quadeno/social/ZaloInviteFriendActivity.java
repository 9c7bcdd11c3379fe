/*
 * Shows a friend list in a dialog-sized window and sends an invite message through the Zalo open
 * API, either to every friend passed in or to the ones ticked in the list. onCreate reads the
 * caller's extras, builds the adapter over the passed friend list, and wires the buttons, the
 * search box and the scroll listener. Scrolling near the end posts mAddItemsRunnable, which
 * fetches the next page through ZLSocialManagement and appends it. mIsLoading, mMoreDataAvailable,
 * errornetwork and lastPage decide when another page may load. Success, failure and cancel each go
 * to the static ZLSocialManagement.socialzalotaskcomplete listener when it is set, and then the
 * activity closes.
 */
package vn.com.quadeno.social;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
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

import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.social.CustomListViewAdapter.ongetSelectedFriend;
import vn.com.quadeno.social.ZLSocialManagement.onGetFriendListCompleted;

public class ZaloInviteFriendActivity extends Activity {

	private CustomListViewAdapter adapter = null;

	// listener
	private TextWatcher mSearchTw;

	// Data
	private boolean mIsLoading = false;
	/**
	 * Friend list taken from the intent and handed to the adapter; each page that paging loads is
	 * appended to this same list.
	 */
	private ArrayList<Item> lst = null;
	/**
	 * Semicolon-terminated IDs of the friends passed in at start, e.g. "11;22;", used by
	 * invite-all; it is built once in onCreate, so pages loaded later are not in it.
	 */
	private StringBuffer allfriend;
	private Handler mHandler;
	/**
	 * Offset of the next page to request: it starts from the count extra and grows by each page's
	 * itemCount, e.g. 10, then 20 after a page of 10.
	 */
	private int count = 0;

	private boolean isTextSearching = false;
	/**
	 * Set when a page load fails. While it is set the error footer shows and mIsLoading stays
	 * true, so only the retry branch in onScroll can load again.
	 */
	private boolean errornetwork = false;

	/**
	 * lastPage holds the text of the last-page flag, first from the islatestitem extra and then
	 * from each page result.
	 */
	private String accessToken, userID, photoID, ZaloAppID, mgs, lastPage;

	// Load more items when the list is scrolled this close to its end
	private final int AUTOLOAD_THRESHOLD = 1;

	// View
	private MultiAutoCompleteTextView autoCompleteTextView;
	private View mFooterView;
	private View mErrorFooterView;
	private ListView lvfriend;
	private EditText etsearch;
	private Button btninviteall;
	private Button btninvite;
	private ImageView btnclose;

	/**
	 * False while search text is typed or once the last page is reached; onScroll starts no load
	 * while it is false.
	 */
	private boolean mMoreDataAvailable = true;
	private boolean mWasLoading = false;

	private ZLSocialManagement zl = new ZLSocialManagement();
	private EFriendsType eFriendsType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Phone portrait size: on a 1080x1920 screen this gives 1026 by 1248 pixels. Tablets and
		// landscape use the other factors below.
		int defaultW = (int) (metrics.widthPixels * 0.95);
		int defaultH = (int) (metrics.heightPixels * 0.65);
		setContentView(R.layout.activity_zalo_invite_friend);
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
		// close button, back or an invite result.
		setFinishOnTouchOutside(false);
		btninviteall = (Button) findViewById(R.id.btninviteall);
		btninvite = (Button) findViewById(R.id.btninvite);
		lvfriend = (ListView) findViewById(R.id.lvfriendlist);
		etsearch = (EditText) findViewById(R.id.etfilter);
		btnclose = (ImageView) findViewById(R.id.ivclose);

		// Two footers: the loading one, shown while more pages may come, and the error one,
		// swapped in after a failed page.
		mFooterView = ((LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.footerview_listview, null);
		mErrorFooterView = ((LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.footerview_listview2, null);
		// Created on the main thread, so the delayed page load also runs there and may touch the
		// list views.
		mHandler = new Handler();

		try {
			userID = getIntent().getExtras().getString("userID");
			accessToken = getIntent().getExtras().getString("accessToken");
			ZaloAppID = getIntent().getExtras().getString("ZaloAppID");
			photoID = getIntent().getExtras().getString("photoID");
			mgs = getIntent().getExtras().getString("mgs");
			// A missing bundle or a non-numeric count throws here and skips the later reads, so
			// eFriendsType stays null and is passed as null to the page request.
			count = Integer.parseInt(getIntent().getExtras().getString("count"));
			lastPage = getIntent().getExtras().getString("islatestitem");
			// Only user_not_used_app, in any letter case, selects non-users; every other value
			// selects app users.
			if (getIntent().getExtras().getString("efriendstype")
					.equalsIgnoreCase("user_not_used_app"))
				eFriendsType = EFriendsType.APP_NON_USERS;
			else
				eFriendsType = EFriendsType.APP_USERS;

		} catch (Exception e) {
			System.out.println("Error in getting data from itent: "
					+ e.getMessage());
		}

		btnclose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel reports code -100 with a cancel message before closing; with no listener
				// set, the screen just closes.
				if (ZLSocialManagement.socialzalotaskcomplete != null) {
					ZLSocialManagement.socialzalotaskcomplete.onFailure("-100",
							"User cancels to invite friends");
				} // else do nothing
				finish();
			}
		});

		btninviteall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Invite-all sends to every ID collected in allfriend, e.g. touid=11;22; with the
				// trailing semicolon kept. Only mgs is URL-encoded.
				String url = "https://openapi.zaloapp.com/message?act=invite&appid="
						+ ZaloAppID
						+ "&accessTok="
						+ accessToken
						+ "&fromuid="
						+ userID
						+ "&touid="
						+ allfriend
						+ "&message="
						+ (mgs != null ? URLEncoder.encode(mgs) : mgs)
						+ "&image=" + photoID + "&isnotify=true&version=2";

				M6_HTTPModel.doGet(url, new M6_HTTPListener() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						try {
							JSONObject data = new JSONObject(new String(
									response));
							if (ZLSocialManagement.socialzalotaskcomplete != null)
								ZLSocialManagement.socialzalotaskcomplete
										.onComplete(data);
							finish();
						} catch (JSONException e) {
							// A reply that is not JSON also closes the screen, as a failure.
							inviteFailed(e);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						inviteFailed(e);
					}
				});
			}
		});

		btninvite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter hands back its items, and only those marked selected become
				// recipients, joined as "id;".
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
							// With no friend ticked, a toast asks for a choice and no request is
							// sent.
							if (responseText == null
									|| responseText.toString().equals("")) {
								Toast.makeText(
										ZaloInviteFriendActivity.this,
										getResources().getString(
												R.string.mto_msg_zl_invite),
										Toast.LENGTH_SHORT).show();
							} else {
								String url = "https://openapi.zaloapp.com/message?act=invite&appid="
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
										// A reply that is not JSON and a network failure close the
										// screen as a failure.
										try {
											data = new JSONObject(new String(
													response));
											if (ZLSocialManagement.socialzalotaskcomplete != null)
												ZLSocialManagement.socialzalotaskcomplete
														.onComplete(data);
											finish();
										} catch (JSONException e) {
											inviteFailed(e);
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											byte[] errorResponse, Throwable e) {
										inviteFailed(e);
									}
								});
							}
						}
					}
				});
			}
		});

		// The friendlist extra must be present, because lst.size() below needs it non-null.
		lst = getIntent().getParcelableArrayListExtra("friendlist");

		allfriend = new StringBuffer();
		for (int i = 0; i < lst.size(); i++) {
			Item it = lst.get(i);
			allfriend.append(it.getUserID() + ";");
		}

		adapter = new CustomListViewAdapter(this, lst);
		// The loading footer is added before setAdapter, and it counts in totalItemCount, which
		// the load threshold uses.
		lvfriend.addFooterView(mFooterView);
		lvfriend.setAdapter(adapter);
		lvfriend.setTextFilterEnabled(true);

		etsearch.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		etsearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty search turns paging off and drops the loading footer. Clearing the
				// text turns paging back on and adds the footer again.
				adapter.getFilter().filter(s.toString());
				isTextSearching = true;
				if (s.toString().equals("")) {
					mMoreDataAvailable = true;
					isTextSearching = false;
					lvfriend.addFooterView(mFooterView);
				} else {
					mMoreDataAvailable = false;
					lvfriend.removeFooterView(mFooterView);
				}
				// Typing removes a pending error footer, but errornetwork stays set, so the retry
				// waits until the search is empty again.
				if (errornetwork) {
					lvfriend.removeFooterView(mErrorFooterView);
				}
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
		lvfriend.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Retry after a failed page: once the search is empty, the loading footer returns
				// and the same offset is requested again 1000 ms later. mIsLoading is set first so
				// that the check below starts no second load.
				if (errornetwork && !isTextSearching) {
					lvfriend.removeFooterView(mErrorFooterView);
					lvfriend.addFooterView(mFooterView);
					errornetwork = false;
					mIsLoading = true;
					mHandler.postDelayed(mAddItemsRunnable, 1000);
				}
				if (!mIsLoading && mMoreDataAvailable) {

					// lastPage holds the text "true" or "false". Any other value, or none (a
					// missing or unreadable count extra stops the reading before it), stops paging
					// and removes the footer.
					if (!"false".equalsIgnoreCase(lastPage)) {
						mMoreDataAvailable = false;
						lvfriend.removeFooterView(mFooterView);
					} else {
						// The scroll position is below the load threshold
						// Start loading data
						if (totalItemCount - AUTOLOAD_THRESHOLD <= firstVisibleItem
								+ visibleItemCount
								&& etsearch.getText().toString().trim()
										.equals("")) {
							mIsLoading = true;
							// mIsLoading is set before posting, so scroll events during the
							// one-second delay and the request start no extra load.
							mHandler.postDelayed(mAddItemsRunnable, 1000);
						}
					}
				}
			}
		});
	}

	/** An invite that fails or gets no JSON answer: the listener hears it and the screen closes. */
	private void inviteFailed(Throwable e) {
		if (ZLSocialManagement.socialzalotaskcomplete != null)
			ZLSocialManagement.socialzalotaskcomplete.onFailure("-1", e.getMessage());
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back is treated like the close button: the listener hears the same -100 cancel before
		// the activity finishes.
		if (ZLSocialManagement.socialzalotaskcomplete != null) {
			ZLSocialManagement.socialzalotaskcomplete.onFailure("-100",
					"User cancels to invite friends");
		} // else do nothing
		super.onBackPressed();
	}

	/**
	 * Fetches the next page of 10 from offset count. On success it appends the page to lst,
	 * advances count and lastPage, tells the adapter how many rows came, and clears mIsLoading so
	 * the next scroll may load again.
	 */
	private Runnable mAddItemsRunnable = new Runnable() {

		@Override
		public void run() {
			zl.GetZLFriendList(eFriendsType, ZaloAppID,
					ZaloInviteFriendActivity.this, count + "", "10",
					accessToken, new onGetFriendListCompleted() {

						@Override
						public void onComplete(ArrayList<Item> items,
								int itemCount, boolean isLastPage) {
							lst.addAll(items);
							count += itemCount;
							lastPage = String.valueOf(isLastPage);
							adapter.addMoreItems(itemCount);
							mIsLoading = false;
						}

						@Override
						public void onFailure() {
							// mIsLoading is left true here, so paging waits for the retry branch
							// in onScroll.
							errornetwork = true;
							lvfriend.removeFooterView(mFooterView);
							lvfriend.addFooterView(mErrorFooterView);
						}
					});
		}
	};
}
