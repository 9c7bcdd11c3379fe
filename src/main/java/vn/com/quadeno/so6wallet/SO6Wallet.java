/*
 * Runs an in-app purchase flow against a wallet server: show() posts a signed order request and,
 * depending on the reply's ErrorCode, reports a result, asks the user to confirm, or calls pay()
 * directly. pay() builds a ZPPtInfo with an HMAC over its fields and hands it to ZmpService.py.
 * That call's listener then polls the wallet-memcache endpoint, once and again after a pause if
 * the first reply is -1, and turns the answer into a MessageDialog whose OK button notifies
 * m_listener. State shared across calls lives in static fields: m_listener and m_devEnv are set by
 * initialize(), and AdId is filled by a background thread started in GGAID. initialize() has to
 * run first, since outcome paths call m_listener directly.
 */
package vn.com.quadeno.so6wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.helper.MessageDialogConfirm;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.RequestSigner;
import com.android.m6.guestlogin.utils.AdvertisingIdClient;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.LogIUtils;
import com.android.m6.guestlogin.utils.MyUniqueID;
import com.android.m6.guestlogin.utils.ShareReference;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.devicetrackingsdk.AppUserDataCallback;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import cz.msebera.android.httpclient.Header;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONObject;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.zg.py.zmpsdk.ZmpService;
import vn.zg.py.zmpsdk.entity.ZPPtInfo;
import vn.zg.py.zmpsdk.entity.ZPPtItem;
import vn.zg.py.zmpsdk.entity.ZPPtResult;
import vn.zg.py.zmpsdk.entity.google.DPayload;
import vn.zg.py.zmpsdk.listener.ZPPtListener;
import vn.zg.py.zmpsdk.utils.HMACUtil;

public class SO6Wallet {
    /**
     * Single static receiver for every flow's outcome; handlers read it when a button is tapped,
     * so the current value at that moment is the one notified.
     */
    public static SO6WalletListener m_listener = null;
    /**
     * Compared with the balance reply's ErrorCode in both show() overloads; 3 there shows Content
     * and reports success.
     */
    public static final int ORDER_SUCCESS = 3;
    public static final int WALLETRES_SUCCESS = 0;
    public static final int WALLETRES_FAILURE = 1;
    public static final int WALLETRES_CANCELLED = 2;
    public static final int WALLETRES_UNKNOWN = 3;
    public static final String CREDIT_CARD = "CREDIT_CARD";
    public static final String SMS = "SMS";
    public static final String GOOGLE_WALLET = "GOOGLE_WALLET";
    public static final String ZING_CARD = "ZING_CARD";
    public static final String ATM = "ATM";
    public static final String TELCO_VIETTEL = "TELCO_VIETTEL";
    public static final String TELCO_VINAPHONE = "TELCO_VINAPHONE";
    public static final String TELCO_MOBI = "TELCO_MOBI";
    public static final int KEY_NOT_EXIST = -1;
    /**
     * Compared with the balance reply's ErrorCode in show(); 1 there opens a confirm dialog before
     * pay(). It shares the value 1 with POPUP_SHOW, but the two are checked against different
     * reply fields.
     */
    public static final int KEY_EXIST = 1;
    public static final String FIELD_STORE = "store";
    public static final String FIELD_WALLET = "wallet";
    /**
     * Balance reply ErrorCode 2 skips the confirm dialog and calls pay() at once.
     */
    public static final int ZALO_FORM_SHOW = 2;
    /**
     * Compared with ErrorCodeBilling in pay()'s polling handlers; on a match the original order is
     * sent through show() again instead of showing a result.
     */
    public static final int POPUP_SHOW = 1;
    private static final int securityMode = 1;
    /**
     * Defaults to true until initialize() overwrites it.
     */
    private static boolean m_devEnv = true;
	/**
	 * Empty until GGAID's thread stores an id. While it is empty, show() falls back to the value
	 * persisted under "GAID".
	 */
	private static String AdId = "";

	/**
	 * Starts a new thread and returns at once; the looked-up id goes into AdId and is persisted
	 * with FileUtils.storeSes under "GAID". show() reads AdId right after calling this, so that
	 * request may carry the id persisted by an earlier run instead.
	 */
	private static void GGAID(final Context ctx){
		new Thread(new Runnable() {
			public void run() {
				try {
					AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
					AdId = adInfo.getId();
					adInfo.isLimitAdTrackingEnabled();
					FileUtils.storeSes(ctx, AdId, "GAID");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Mutable holder for order fields with a no-argument constructor; item is package-private.
	 */
	public static class Order {

		public long timestamp;
		public String appTranxID;
		public long amount;
		public String description;
		public String paymentMac;
		public String embedData;
		ZPPtItem item;

		public Order() {

		}
	}

	/**
	 * Replaces both static values for all flows, including ones already waiting on a dialog tap.
	 */
	public static void initialize(SO6WalletListener listener, boolean devEnv) {
		m_listener = listener;
		m_devEnv = devEnv;
	}

	/**
	 * Writes id.name.price.quantity for each item, with nothing between items. For items
	 * (1,"a",10,2) and (2,"b",5,1) the result is "1.a.10.22.b.5.1". A null list gives "", and list
	 * order changes the string.
	 */
	private static String buildItemMac(final List<ZPPtItem> pPaymentItems) {
		if (pPaymentItems != null) {
			StringBuilder sb = new StringBuilder(256);

			for (ZPPtItem paymentItem : pPaymentItems) {
				sb.append(paymentItem.itemID).append('.');
				sb.append(paymentItem.itemName).append('.');
				sb.append(paymentItem.itemPrice).append('.');
				sb.append(paymentItem.itemQuantity);
			}

			return sb.toString();
		}

		return "";
	}

	/**
	 * Joins appID|appTransID|appUser|appTime|items|embedData and hex-encodes its HMAC. The
	 * algorithm is the one HMACS maps pSecurityMode to, keyed with pSecretKey. Null fields append
	 * as "null". With no items and embedData "e", the input looks like "7|T1|u|1000||e". Any
	 * change to field order or separators changes the digest.
	 */
	public static String generateHMAC(final ZPPtInfo pPaymentInfo, final int pSecurityMode, final String pSecretKey) {
		StringBuilder stringBuilder = new StringBuilder(256);
		stringBuilder.append(pPaymentInfo.appID).append('|')
				.append(pPaymentInfo.appTransID).append('|')
				.append(pPaymentInfo.appUser).append('|')
				.append(pPaymentInfo.appTime).append('|')
				.append(buildItemMac(pPaymentInfo.items)).append('|')
				.append(pPaymentInfo.embedData);
		String hmac = HMACUtil.HMacHexStringEncode(HMACUtil.HMACS.get(pSecurityMode), pSecretKey, stringBuilder.toString());
		return hmac;
	}

	/**
	 * Adds addAmount (which may be negative) to the locally stored amount.
	 *
	 * @param activity
	 * @param addAmount
	 */
	public void addMoney(Activity activity, long addAmount) {
		// The running total lives in the private preferences file "zacCookie" under "ZDice_amount"
		// and reads as 0 when absent. This is an instance method, unlike the rest of the class.
		SharedPreferences preferences = activity.getSharedPreferences("zacCookie", activity.MODE_PRIVATE);
		long current = preferences.getLong("ZDice_amount", 0);
		// Plain long addition: a negative addAmount lowers the total, and a sum past
		// Long.MAX_VALUE wraps to a negative value.
		current = current + addAmount;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("ZDice_amount", current);
		// commit() writes synchronously, so the new total is stored before the method returns. Its
		// boolean result is not checked.
		editor.commit();
	}

	/**
	 * Shows a non-cancelable notice whose text is body immediately followed by transactionID, with
	 * no separator added.
	 */
	protected void showDialog(final Activity owner, final String transactionID, final String body) {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		builder
				.setTitle(owner.getResources().getString(R.string.mto_txtmsg_p_notice))
				.setMessage(body+transactionID)
				.setCancelable(false)
				.setPositiveButton(owner.getResources().getString(R.string.mto_txtmsg_p_closebtn), new DialogInterface.OnClickListener() {
					// Placeholder only; the real button handler is attached after show().
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside ( false );
		// getButton returns null until the dialog has been shown, which is why this step must come
		// after dialog.show().
		Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Boolean wantToCloseDialog = true;
				// The flag is always true here, so every tap dismisses the dialog.
				if(wantToCloseDialog) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Hashes s.getBytes(), which uses the platform default charset, and builds lowercase hex.
	 * Masking with 0xFF stops sign extension, and short values are padded: byte -1 becomes "ff"
	 * and byte 10 becomes "0a". The result is 32 characters, or "" if MD5 is unavailable.
	 */
	private static final String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Signs the order and hands it to ZmpService.py, then checks the transaction with the server
	 * from its callbacks. appTxId (the server's wTransID when called from show()) identifies the
	 * payment. The game's appTransID is only carried along for re-entering show().
	 */
	public static void pay(final Activity owner, final long amount, final String description, final String appTxId, final String itemID, final String _displayname, final String ggPubkey, final String type,
						   final String embedData, final String userID, final String gameID, final String serverID, final String appTransID, final String addInfo,
						   final String key, final long ZaloAppID) {
		// Anything thrown while building the order or starting ZmpService.py is logged and
		// reported as cancelled. Exceptions inside later callbacks are not caught here.
		try {
			ZPPtInfo paymentInfo = new ZPPtInfo();
			// accountID is set only for a non-empty userID, as an HMAC-MD5 of userID keyed with
			// key.
			if (!TextUtils.isEmpty(userID)) {
				String accountID = HMACUtil.HMacHexStringEncode("HmacMD5", key, userID);
				paymentInfo.accountID = accountID;
			}
			// appTime is wall-clock milliseconds and is part of the mac, so two calls for the same
			// order produce different macs.
			paymentInfo.appTime = System.currentTimeMillis();
			paymentInfo.appTransID = appTxId;
			paymentInfo.appID = Constants.PAYMENT_APP_ID(owner);

			paymentInfo.amount = amount;
			paymentInfo.description = description;
			paymentInfo.embedData = embedData;
			paymentInfo.skuID = itemID;
			paymentInfo.appUser = userID;
			paymentInfo.displayName = _displayname;

			// Computed after every field it covers has been set; moving it earlier would sign
			// stale or null values. The mode is the literal 1.
			paymentInfo.mac = generateHMAC(paymentInfo, 1, key);


			System.out.println("SDK_Payment_Information" + " - Payment version " + "1.4.0-IABOnly-K");

			ZmpService.py(owner, paymentInfo, new ZPPtListener() {
				// Handles the SMS callback. It waits 1.5 s, polls the memcache endpoint, and
				// retries once after 2 s if ErrorCode is -1. This path reports onWalletFailure
				// when the second reply is still -1.
				@Override
				public void onSMSCallBack(String appTranxID) {

					Log.d(Constants.VNG_LOG, "SMS Callback");
					// Every branch of the nested handlers below dismisses this dialog before
					// showing a result.
					final LoadingDialog loading = new LoadingDialog(owner, false, false);
					loading.show();
					System.out.println("appTranxID: "+appTranxID);
					// Callback's success then check the transaction to the server
					RequestParams params = new RequestParams();
					params.put("UserID", userID);
					params.put("TransactionID", appTxId);
					// Sig covers userID then appTxId, the same two values sent as UserID and
					// TransactionID.
					params.put("Sig", RequestSigner.sign(new String[] {
							userID,
							appTxId
					}));
					// Blocks the thread delivering this callback for 1.5 s before the first poll.
					// On interruption the flag is restored and the poll goes ahead.
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					M6_HTTPModel.doPost(Constants.WALLET_MEMCACHE(owner.getApplicationContext()), params, new M6_HTTPListener() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							String strResponse = new String(response);
							try {
								final JSONObject localJsonResponse = new JSONObject(strResponse);
								// ErrorCode arrives as a string; a non-numeric or missing value
								// throws and ends in the data-error dialog from the outer catch.
								final int errorCode = Integer.parseInt(localJsonResponse.getString("ErrorCode"));
								String content = localJsonResponse.getString("Content");
								int ErrorCodeBilling = 0;
								// On this path ErrorCodeBilling is read only when ErrorCode is not
								// -1, so a pending reply may omit it without being treated as
								// malformed.
								if (errorCode != -1) {
									ErrorCodeBilling = Integer.parseInt(localJsonResponse.getString("ErrorCodeBilling"));
								}
								switch (errorCode) {
									// -1 means the transaction is not settled yet. The same params
									// are posted once more after 2 s, and there is no third
									// attempt.
									case -1: {
										try {
											//we sleep for 2000 milliseconds or 2 second
											Thread.sleep(2000);
										} catch (InterruptedException e) {
											Thread.currentThread().interrupt();
										}
										M6_HTTPModel.doPost(Constants.WALLET_MEMCACHE(owner.getApplicationContext()), params, new M6_HTTPListener() {
											@Override
											public void onSuccess(int statusCode, Header[] headers, byte[] response) {
												String strResponse = new String(response);
												try {
													final JSONObject localJsonResponse = new JSONObject(strResponse);
													final int errorCode = Integer.parseInt(localJsonResponse.getString("ErrorCode"));
													String content = localJsonResponse.getString("Content");
													int ErrorCodeBilling = 0;
													if (errorCode != -1) {
														ErrorCodeBilling = Integer.parseInt(localJsonResponse.getString("ErrorCodeBilling"));
													}

													switch (errorCode) {
														// On the retry reply, 1 with ErrorCodeBilling 3
														// reports success. With POPUP_SHOW it re-enters
														// show(). Anything else shows Content plus the
														// transaction id and reports failure.
														case 1:
															loading.dismiss();
															if (ErrorCodeBilling == 3) {
																final MessageDialog dialog = new MessageDialog(owner, false, false);
																dialog.setText(content);
																View.OnClickListener onClick = new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		m_listener.onWalletSuccess();
																		dialog.dismiss();
																	}
																};
																dialog.onOKbtnClick(onClick);
																dialog.show();
															} else if (ErrorCodeBilling == POPUP_SHOW) {
																// show() puts up its own loading dialog and sends a
																// fresh balance request with the game's appTransID
																// and the original amount as a string.
																SO6Wallet.show(owner, userID, serverID, Long.toString(amount), itemID, _displayname, appTransID, addInfo);
															} else {
																final MessageDialog dialog = new MessageDialog(owner, false, false);
																dialog.setText(content + owner.getResources().getString(R.string.mto_txtmsg_p_tid, appTxId));
																View.OnClickListener onClick = new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		m_listener.onWalletFailure();
																		dialog.dismiss();
																	}
																};
																dialog.onOKbtnClick(onClick);
																dialog.show();
															}
															break;
														// Still pending after the retry: the user is told it
														// is being handled, and the flow ends as a failure.
														case -1:
															loading.dismiss();
															final MessageDialog dialog = new MessageDialog(owner, false, false);
															dialog.setText(owner.getResources().getString(R.string.mto_txtmsg_p_trxbeinghandled2, appTxId));
															View.OnClickListener onClick = new View.OnClickListener() {
																@Override
																public void onClick(View v) {
																	m_listener.onWalletFailure();
																	dialog.dismiss();
																}
															};
															dialog.onOKbtnClick(onClick);
															dialog.show();
															break;
														// Any other code is shown in the cancel message and
														// reported as failure.
														default:
															loading.dismiss();
															final MessageDialog dialog2 = new MessageDialog(owner, false, false);
															dialog2.setText(owner.getResources().getString(R.string.mto_txtmsg_p_trxcancel, errorCode));
															View.OnClickListener onClick2 = new View.OnClickListener() {
																@Override
																public void onClick(View v) {
																	m_listener.onWalletFailure();
																	dialog2.dismiss();
																}
															};
															dialog2.onOKbtnClick(onClick2);
															dialog2.show();
															break;
													}
													// Tracking runs after the dialog whatever the code
													// was. It needs Amount, ItemID, Channel and Currency
													// all present and non-empty. A missing key throws
													// JSONException, which is caught here, so tracking
													// never changes the dialog shown.
													try {
														String Amount = localJsonResponse.getString("Amount");
														String ItemID = localJsonResponse.getString("ItemID");
														String Channel = localJsonResponse.getString("Channel");
														String Currency = localJsonResponse.getString("Currency");
														if (!TextUtils.isEmpty(Amount) && !TextUtils.isEmpty(ItemID) && !TextUtils.isEmpty(Channel)
																&& !TextUtils.isEmpty(Currency)) {
															LogIUtils.SendAFLogTracking(owner, Amount, Channel, ItemID, Currency);
														}
														System.out.println("Appflyer tracking payment in the first time");
													} catch (Exception e2) {
														System.out.println("Error in send AF log tracking SMS" + e2.getMessage());
													}

												} catch (Exception e) {
													loading.dismiss();
													final MessageDialog dialog = new MessageDialog(owner, false, false);
													dialog.setText(owner.getResources().getString(R.string.mto_txtmsg_p_dataerror, appTxId));
													View.OnClickListener onClick = new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															m_listener.onWalletFailure();
															dialog.dismiss();
														}
													};
													dialog.onOKbtnClick(onClick);
													dialog.show();
												}

											}

											// Network failure on the retry gets the same message
											// as a failure on the first poll.
											@Override
											public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
												// dialog to report to user he/she to ensure if he or she has purchased it or not.
												loading.dismiss();
												final MessageDialog dialog = new MessageDialog(owner, false, false);
												dialog.setText(owner.getResources().getString(R.string.mto_txtmsg_p_failure_handle, appTxId));
												View.OnClickListener onClick = new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														m_listener.onWalletFailure();
														dialog.dismiss();
													}
												};
												dialog.onOKbtnClick(onClick);
												dialog.show();

											}
										});
										break;
									}
									// First reply 1 follows the same billing-code split as the
									// retry. The else branch differs only in showing Content
									// without the transaction id.
									case 1: {
										loading.dismiss();
										if (ErrorCodeBilling == 3) {
											final MessageDialog dialog = new MessageDialog(owner, false, false);
											dialog.setText(content);
											View.OnClickListener onClick = new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													m_listener.onWalletSuccess();
													dialog.dismiss();
												}
											};
											dialog.onOKbtnClick(onClick);
											dialog.show();
										} else if (ErrorCodeBilling == POPUP_SHOW) {
											SO6Wallet.show(owner, userID, serverID, Long.toString(amount), itemID, _displayname, appTransID, addInfo);

										} else {
											final MessageDialog dialog = new MessageDialog(owner, false, false);
											dialog.setText(content);
											View.OnClickListener onClick = new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													m_listener.onWalletFailure();
													dialog.dismiss();
												}
											};
											dialog.onOKbtnClick(onClick);
											dialog.show();
										}
										break;
									}
									// Other codes show both the transaction id and the code.
									default:
										loading.dismiss();
										final MessageDialog dialog = new MessageDialog(owner, false, false);
										dialog.setText(owner.getResources().getString(R.string.mto_txtmsg_p_processing_handle2, appTxId, errorCode));
										View.OnClickListener onClick = new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												m_listener.onWalletFailure();
												dialog.dismiss();
											}
										};
										dialog.onOKbtnClick(onClick);
										dialog.show();
										break;
								}
								// Also runs for a -1 first reply, where the retry handler may send
								// tracking a second time.
								try {
									String Amount = localJsonResponse.getString("Amount");
									String ItemID = localJsonResponse.getString("ItemID");
									String Channel = localJsonResponse.getString("Channel");
									String Currency = localJsonResponse.getString("Currency");
									if (!TextUtils.isEmpty(Amount) && !TextUtils.isEmpty(ItemID) && !TextUtils.isEmpty(Channel)
											&& !TextUtils.isEmpty(Currency)) {
										LogIUtils.SendAFLogTracking(owner, Amount, Channel, ItemID, Currency);
									}
									System.out.println("Appflyer tracking payment in the first time");
								} catch (Exception e2) {
									System.out.println("Error in send AF log tracking SMS" + e2.getMessage());
								}
							} catch (Exception e) {
								loading.dismiss();
								final MessageDialog dialog = new MessageDialog(owner, false, false);

								dialog.setText(owner.getResources().getString(R.string.mto_txtmsg_p_dataerror, appTxId));
								View.OnClickListener onClick = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										m_listener.onWalletFailure();
										dialog.dismiss();
									}
								};
								dialog.onOKbtnClick(onClick);
								dialog.show();
							}
						}

						// The HTTP layer reported failure, so the purchase state is unknown to
						// this code; the user is told so and the flow ends as a failure.
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
							// dialog to report to user he/she to ensure if he or she has purchased it or not.
							loading.dismiss();
							final MessageDialog dialog = new MessageDialog(owner, false, false);
							dialog.setText(owner.getResources().getString(R.string.mto_txtmsg_p_failure_handle, appTxId));
							View.OnClickListener onClick = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									m_listener.onWalletFailure();
									dialog.dismiss();
								}
							};
							dialog.onOKbtnClick(onClick);
							dialog.show();
						}
					});
				}

				// Handles the completion callback with the same poll-and-retry flow as
				// onSMSCallBack, with some differences. ErrorCodeBilling is required on every
				// reply, a second -1 reports onWalletProcessing, and tracking comes from the
				// purchase's developer payload instead of the server reply.
				@Override
				public void onComplete(ZPPtResult pPaymentResult) {


					Log.d(Constants.VNG_LOGTAG, "IAP Complete");
					/*
					 * 1. Show the loading dialog
					 * 2. Request the API to check if that transaction's been successful
					 * 3. Handle the response from API if it is successful or not
					 * 4. hide the dialog for loading.
					 * */
					LoadingDialog loading = new LoadingDialog(owner, false, false);
					loading.show();

					// Callback's success then check the transaction to the server
					RequestParams params = new RequestParams();
					params.put("UserID", userID);
					params.put("TransactionID", appTxId);
					params.put("Sig", RequestSigner.sign(new String[] {
							userID,
							appTxId
					}));
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					M6_HTTPModel.doPost(Constants.WALLET_MEMCACHE(owner.getApplicationContext()), params, new M6_HTTPListener() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							String strResponse = new String(response);

							try {
								final JSONObject localJsonResponse = new JSONObject(strResponse);
								final int errorCode = Integer.parseInt(localJsonResponse.getString("ErrorCode"));
								String content = localJsonResponse.getString("Content");
								// Read unconditionally here: a -1 reply without ErrorCodeBilling
								// throws and goes to the data-error dialog instead of the retry.
								final int ErrorCodeBilling = Integer.parseInt(localJsonResponse.getString("ErrorCodeBilling"));
								switch (errorCode) {
									case -1: {
										try {
											//we sleep for 2000 milliseconds or 2 second
											Thread.sleep(2000);
										} catch (InterruptedException e) {
											Thread.currentThread().interrupt();
										}
										M6_HTTPModel.doPost(Constants.WALLET_MEMCACHE(owner.getApplicationContext()), params, new M6_HTTPListener() {
											@Override
											public void onSuccess(int statusCode, Header[] headers, byte[] response) {
												String strResponse = new String(response);
												try {
													final JSONObject localJsonResponse = new JSONObject(strResponse);
													final int errorCode = Integer.parseInt(localJsonResponse.getString("ErrorCode"));
													String content = localJsonResponse.getString("Content");
													final int ErrorCodeBilling = Integer.parseInt(localJsonResponse.getString("ErrorCodeBilling"));
													// Same split as the SMS retry: 1 is decided by
													// ErrorCodeBilling, -1 means still pending, and
													// anything else is shown with its code.
													switch (errorCode) {
														case 1:
															loading.dismiss();
															if (ErrorCodeBilling == 3) {
																final MessageDialog dialog = new MessageDialog(owner, false, false);
																dialog.setText(content);
																View.OnClickListener onClick = new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		m_listener.onWalletSuccess();
																		dialog.dismiss();
																	}
																};
																dialog.onOKbtnClick(onClick);
																dialog.show();
															} else if (ErrorCodeBilling == POPUP_SHOW) {
																SO6Wallet.show(owner, userID, serverID, Long.toString(amount), itemID, _displayname, appTransID, addInfo);
															} else {
																final MessageDialog dialog = new MessageDialog(owner, false, false);
																dialog.setText(content + owner.getResources().getString(R.string.mto_txtmsg_p_tid, appTxId));
																View.OnClickListener onClick = new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		m_listener.onWalletFailure();
																		dialog.dismiss();
																	}
																};
																dialog.onOKbtnClick(onClick);
																dialog.show();
															}
															break;
														// Unlike the SMS path, a transaction still pending
														// after the retry is reported as processing, not
														// failure.
														case -1:
															loading.dismiss();
															final MessageDialog dialog = new MessageDialog(owner, false, false);
															dialog.setText(owner.getResources().getString(R.string.mto_txtmsg_p_trxbeinghandled, appTxId));
															View.OnClickListener onClick = new View.OnClickListener() {
																@Override
																public void onClick(View v) {
																	m_listener.onWalletProcessing();
																	dialog.dismiss();
																}
															};
															dialog.onOKbtnClick(onClick);
															dialog.show();
															break;
														default:
															loading.dismiss();
															final MessageDialog dialog2 = new MessageDialog(owner, false, false);
															// This message carries only the code, not the
															// transaction id.
															dialog2.setText(owner.getResources().getString(R.string.mto_txtmsg_p_processing_handle, errorCode));
															View.OnClickListener onClick2 = new View.OnClickListener() {
																@Override
																public void onClick(View v) {
																	m_listener.onWalletFailure();
																	dialog2.dismiss();
																}
															};
															dialog2.onOKbtnClick(onClick2);
															dialog2.show();
															break;
													}

												} catch (Exception e) {
													loading.dismiss();
													final MessageDialog dialog = new MessageDialog(owner, false, false);
													dialog.setText(owner.getResources().getString(R.string.mto_txtmsg_p_dataerror, appTxId));
													View.OnClickListener onClick = new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															m_listener.onWalletFailure();
															dialog.dismiss();
														}
													};
													dialog.onOKbtnClick(onClick);
													dialog.show();
													System.out.println();
												}

											}

											@Override
											public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
												// dialog to report to user he/she to ensure if he or she has purchased it or not.
												loading.dismiss();
												final MessageDialog dialog = new MessageDialog(owner, false, false);
												dialog.setText(owner.getResources().getString(R.string.mto_txtmsg_p_failure_handle, appTxId));
												View.OnClickListener onClick = new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														m_listener.onWalletFailure();
														dialog.dismiss();
													}
												};
												dialog.onOKbtnClick(onClick);
												dialog.show();

											}
										});
										break;
									}
									// Same as the SMS path's first-reply case 1: billing 3
									// succeeds, POPUP_SHOW re-enters show(), and the else branch
									// shows Content and fails.
									case 1: {

										loading.dismiss();
										if (ErrorCodeBilling == 3) {
											final MessageDialog dialog = new MessageDialog(owner, false, false);
											dialog.setText(content);
											View.OnClickListener onClick = new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													m_listener.onWalletSuccess();
													dialog.dismiss();
												}
											};
											dialog.onOKbtnClick(onClick);
											dialog.show();
										}
										else if (ErrorCodeBilling == POPUP_SHOW) {
											SO6Wallet.show(owner, userID, serverID, Long.toString(amount), itemID, _displayname, appTransID, addInfo);
										} else {
											final MessageDialog dialog = new MessageDialog(owner, false, false);
											dialog.setText(content);
											View.OnClickListener onClick = new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													m_listener.onWalletFailure();
													dialog.dismiss();
												}
											};
											dialog.onOKbtnClick(onClick);
											dialog.show();
										}
										break;
									}
									default:
										loading.dismiss();
										final MessageDialog dialog = new MessageDialog(owner, false, false);
										dialog.setText(owner.getResources().getString(R.string.mto_txtmsg_p_processing_handle2, appTxId, errorCode));
										View.OnClickListener onClick = new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												m_listener.onWalletFailure();
												dialog.dismiss();
											}
										};
										dialog.onOKbtnClick(onClick);
										dialog.show();
										break;
								}
							} catch (Exception e) {
								loading.dismiss();
								final MessageDialog dialog = new MessageDialog(owner, false, false);
								dialog.setText(owner.getResources().getString(R.string.mto_txtmsg_p_dataerror, appTxId));
								View.OnClickListener onClick = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										m_listener.onWalletFailure();
										dialog.dismiss();
									}
								};
								dialog.onOKbtnClick(onClick);
								dialog.show();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
							// dialog to report to user he/she to ensure if he or she has purchased it or not.
							loading.dismiss();
							final MessageDialog dialog = new MessageDialog(owner, false, false);
							dialog.setText(owner.getResources().getString(R.string.mto_txtmsg_p_failure_handle, appTxId));
							View.OnClickListener onClick = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									m_listener.onWalletFailure();
									dialog.dismiss();
								}
							};
							dialog.onOKbtnClick(onClick);
							dialog.show();

						}
					});

					//send tracking AFlog
					String _payload = "";
					try {
						DPayload payload = new DPayload();
						payload = payload.fromJsonString(pPaymentResult.purchase.getDeveloperPayload());

						String currency = payload.currency;
						_payload = Long.toString(payload.amount);

						LogIUtils.SendAFLogTracking(owner, _payload, pPaymentResult.ClID, itemID, TextUtils.isEmpty(currency) ? "VND" : currency);
						System.out.println("Appflyer tracking payment in the first time");

					} catch (Exception e) {
						System.out.println("Error Tracking: "+e.getMessage());
						System.out.println("Starting write log in the second time");
						LogIUtils.SendAFLogTracking(owner, _payload, pPaymentResult.ClID, itemID, "VND");
						System.out.println("Ending of write log in the second time");
					}
				}

				// A user cancel ends the flow without contacting the server.
				@Override
				public void onCancel() {
					m_listener.onWalletCancelled();
				}
			});

		} catch (Exception e) {
			Log.e(Constants.VNG_LOGTAG, e.getMessage());
			m_listener.onWalletCancelled();
		}
	}

	/**
	 * Asks the wallet balance endpoint how to handle an order, then acts on ErrorCode. Called by
	 * the game directly and by pay()'s handlers when ErrorCodeBilling equals POPUP_SHOW.
	 */
	public static void show(final Activity owner, final String userID, final String serverID,
							final String chargeAmount, final String itemID, final String _displayname,
							final String appTransID, final String addInfo) {

		Log.d(Constants.VNG_DEBUG_PAYMENT, "Starting balance checking....");

		// Stays empty if reading the game version fails, and is sent as sdk_version.
		String gameversion = "";
		final String gameID = Constants.GAMEID(owner);
		// Parsed outside any try, so a non-numeric ZALO_APP_ID throws to the caller before any
		// dialog appears.
		final long ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(owner));
		// key only feeds the request signature. hMac is passed to pay() as the key for its HMACs.
		final String key = Constants.SECRETKEY_PAYMENT(owner);
		final String hMac = Constants.PRIVATE_KEY_1(owner);

		// A failure here shows the exception message but does not stop the request below.
		try {
			GGAID(owner);
			gameversion = ShareReference.get(owner, Constants.GAME_VERSION);
		} catch (Exception e) {
			final MessageDialog dialog = new MessageDialog(owner, false, false);
			dialog.setText(e.getMessage());
			View.OnClickListener onClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m_listener.onWalletSuccess();
					dialog.dismiss();
				}
			};
			dialog.onOKbtnClick(onClick);
			dialog.show();
		}

		final LoadingDialog loading = new LoadingDialog(owner, false, false);
		loading.show();

		RequestParams params = new RequestParams();
		params.put("UserID", userID);
		params.put("ItemID", itemID);
		params.put("ServerID", serverID);
		params.put("GameID", gameID);
		params.put("Amount", chargeAmount);
		params.put("appTransID", appTransID);
		params.put("addInfo", addInfo);
		params.put("os_id", MyUniqueID.getIID(owner));
		// Uses the persisted id while the background lookup has not filled AdId yet.
		params.put("advertising_id", (AdId.equals(""))?FileUtils.getSes(owner, "GAID"):AdId);
		// Signs the seven values in this order. key is signed but never sent, so the receiver has
		// to know it separately.
		params.put("Sig", RequestSigner.sign(new String[]{
				userID,
				appTransID,
				itemID,
				serverID,
				gameID,
				chargeAmount,
				key
		}));
		params.put("os_name", Constants.OS_NAME);
		params.put("sdk_version", gameversion);
		M6_HTTPModel.doPost(Constants.WALLET_BALANCE(owner.getApplicationContext()), params, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// Dismissed before parsing, so every outcome below runs without the loading
				// dialog.
				loading.dismiss();
				String strResponse = new String(response);
				try {
					final JSONObject localJsonResponse = new JSONObject(strResponse);
					Log.d(Constants.VNG_DEBUG_PAYMENT, "onSuccess: " + localJsonResponse);
					int errorCode = Integer.parseInt(localJsonResponse.getString("ErrorCode"));
					String content = localJsonResponse.getString("Content");
					// wTransID and Embedded_data are required on every reply, even for codes that
					// never call pay(); a missing one lands in the catch below.
					String wTransID = localJsonResponse.getString("wTransID");
					String Embedded_data = localJsonResponse.getString("Embedded_data");
					// Read from local storage and passed to pay() as ggPubkey.
					final String payload = LogIUtils.retrieveKey(owner, "googleWallerPubKey");
					System.out.println(ZaloSDK.Instance.getVersion());
					// Submitted for every parsed reply before the switch; the result callback is
					// empty.
					ZaloSDK.Instance.submitAppUserData(userID, M6_LoginConstants.get(owner, M6_LoginConstants.NEWEST_LOGIN_CHANNEL), "", "", new AppUserDataCallback() {

						@Override
						public void onResult(int resultCode, String resultMessage) {
						}
					});
					// 3 shows Content as success, 1 asks the user first, and 2 pays at once. Any
					// other code shows Content and reports cancel.
					switch (errorCode) {
						case ORDER_SUCCESS: {
							final MessageDialog dialog = new MessageDialog(owner, false, false);
							dialog.setText(content);
							View.OnClickListener onClick = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									m_listener.onWalletSuccess();
									dialog.dismiss();
								}
							};
							dialog.onOKbtnClick(onClick);
							dialog.show();
							break;
						}
						case KEY_EXIST: {
							//put to a dialog to confirm to actually using Google Pay menu
							final MessageDialogConfirm dialog = new MessageDialogConfirm(owner, false, false);
							dialog.setText(content);

							View.OnClickListener napTien = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Integer.parseInt means chargeAmount must be an integer
									// string within int range. The server's wTransID becomes
									// pay()'s appTxId, with the fixed description "MuaVatPham" and
									// type "inapp".
									SO6Wallet.pay(owner, Integer.parseInt(chargeAmount), "MuaVatPham", wTransID, itemID, _displayname, payload, "inapp", Embedded_data, userID, gameID, serverID, appTransID, addInfo, hMac, ZaloAppID);
									dialog.dismiss();
								}
							};
							View.OnClickListener huyNapTien = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									m_listener.onWalletCancelled();
									dialog.dismiss();
								}
							};
							// huyNapTien, the first argument, reports cancel; napTien starts pay()
							// and closes the dialog.
							dialog.clickListener(huyNapTien, napTien);
							dialog.show();
							break;
						}
						case ZALO_FORM_SHOW: {
							SO6Wallet.pay(owner, Integer.parseInt(chargeAmount), "MuaVatPham", wTransID, itemID, _displayname, payload, "inapp", Embedded_data, userID, gameID, serverID, appTransID, addInfo, hMac, ZaloAppID);
							break;
						}
						// Content is shown, and the cancel is reported only when the user taps OK.
						default: {
							final MessageDialog dialog = new MessageDialog(owner, false, false);
							dialog.setText(content);
							View.OnClickListener onClick = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									m_listener.onWalletCancelled();
									dialog.dismiss();
								}
							};
							dialog.onOKbtnClick(onClick);
							dialog.show();
							break;
						}
					}
				} catch (Exception e) {
					final MessageDialog dialog = new MessageDialog(owner);
					dialog.setText(owner.getResources().getString(R.string.mto_txtmsg_p_processing_handle, e.getMessage()));
					dialog.show();
					m_listener.onWalletFailure();
				}

			}

			// Network failure shows the game's appTransID and reports cancel immediately.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				Log.d(Constants.VNG_DEBUG_PAYMENT, "onFailure: ");
				loading.dismiss();
				final MessageDialog dialog = new MessageDialog(owner);
				dialog.setText(owner.getResources().getString(R.string.mto_txtmsg_p_failure_handle, appTransID));
				dialog.show();
				m_listener.onWalletCancelled();
			}
		});
	}

	/**
	 * Sends the same balance request and handles ErrorCode the same way as the eight-argument
	 * show(). It does not send os_name, and errors while starting GGAID or reading the game
	 * version are swallowed, leaving gameversion empty.
	 */
	public static void show(final Activity owner, final String userID, final String serverID,
							final String chargeAmount, final String itemID, final String _displayname,
							final String appTransID, final String addInfo, final String directPaymentType) {

		String gameversion = "";
		final String gameID = Constants.GAMEID(owner);
		final long ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(owner));
		final String key = Constants.SECRETKEY_PAYMENT(owner);
		final String hMac = Constants.PRIVATE_KEY_1(owner);

		try {
			GGAID(owner);
			gameversion = ShareReference.get(owner, Constants.GAME_VERSION);
		} catch (Exception e) {
		}

		final LoadingDialog loading = new LoadingDialog(owner, false, false);
		loading.show();

		// Same parameters and signature order as the other overload. The server therefore has to
		// accept a request without os_name.
		RequestParams params = new RequestParams();
		params.put("UserID", userID);
		params.put("ItemID", itemID);
		params.put("ServerID", serverID);
		params.put("GameID", gameID);
		params.put("Amount", chargeAmount);
		params.put("appTransID", appTransID);
		params.put("addInfo", addInfo);
		params.put("os_id", MyUniqueID.getIID(owner));
		// Falls back to the persisted id while AdId is still empty.
		params.put("advertising_id", (AdId.equals(""))?FileUtils.getSes(owner, "GAID"):AdId);
		params.put("Sig", RequestSigner.sign(new String[]{
				userID,
				appTransID,
				itemID,
				serverID,
				gameID,
				chargeAmount,
				key
		}));
		params.put("sdk_version", gameversion);
		M6_HTTPModel.doPost(Constants.WALLET_BALANCE(owner.getApplicationContext()), params, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// Dismissed before parsing, so no branch below has to close it.
				loading.dismiss();
				String strResponse = new String(response);
				System.out.println(strResponse);
				try {
					JSONObject localJsonResponse = new JSONObject(strResponse);
					int errorCode = Integer.parseInt(localJsonResponse.getString("ErrorCode"));
					String content = localJsonResponse.getString("Content");
					String wTransID = localJsonResponse.getString("wTransID");
					// Required even when the code does not lead to pay(); a missing field goes to
					// the catch below.
					String Embedded_data = localJsonResponse.getString("Embedded_data");

					final String payload = LogIUtils.retrieveKey(owner, "googleWallerPubKey");
					System.out.println(ZaloSDK.Instance.getVersion());
					ZaloSDK.Instance.submitAppUserData(userID, M6_LoginConstants.get(owner, M6_LoginConstants.NEWEST_LOGIN_CHANNEL), "", "", new AppUserDataCallback() {

						@Override
						public void onResult(int resultCode, String resultMessage) {
						}
					});
					// Same mapping as the other overload: 3 success, 1 confirm then pay, 2 pay
					// directly, anything else reports cancel.
					switch (errorCode) {
						case ORDER_SUCCESS: {
							final MessageDialog dialog = new MessageDialog(owner, false, false);
							dialog.setText(content);
							View.OnClickListener onClick = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									m_listener.onWalletSuccess();
									dialog.dismiss();
								}
							};
							dialog.onOKbtnClick(onClick);
							dialog.show();
							break;
						}
						case KEY_EXIST: {
							//put to a dialog to confirm to actually using Google Pay menu
							final MessageDialogConfirm dialog = new MessageDialogConfirm(owner, false, false);
							dialog.setText(content);

							View.OnClickListener napTien = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// chargeAmount must parse as an int here; wTransID is what
									// pay() uses to identify the payment.
									SO6Wallet.pay(owner, Integer.parseInt(chargeAmount), "MuaVatPham", wTransID, itemID, _displayname, payload, "inapp", Embedded_data, userID, gameID, serverID, appTransID, addInfo, hMac, ZaloAppID);
									dialog.dismiss();
								}
							};
							View.OnClickListener huyNapTien = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									m_listener.onWalletCancelled();
									dialog.dismiss();
								}
							};
							// huyNapTien reports cancel; napTien starts pay().
							dialog.clickListener(huyNapTien, napTien);
							dialog.show();
							break;
						}
						case ZALO_FORM_SHOW: {
							SO6Wallet.pay(owner, Integer.parseInt(chargeAmount), "MuaVatPham", wTransID, itemID, _displayname, payload, "inapp", Embedded_data, userID, gameID, serverID, appTransID, addInfo, hMac, ZaloAppID);
							break;
						}
						default: {
							final MessageDialog dialog = new MessageDialog(owner, false, false);
							dialog.setText(content);
							View.OnClickListener onClick = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									m_listener.onWalletCancelled();
									dialog.dismiss();
								}
							};
							dialog.onOKbtnClick(onClick);
							dialog.show();
							break;
						}
					}
				} catch (Exception e) {
					final MessageDialog dialog = new MessageDialog(owner);
					dialog.setText(owner.getResources().getString(R.string.mto_txtmsg_p_processing_handle, e.getMessage()));
					dialog.show();
					m_listener.onWalletFailure();
				}

			}

			// Network failure reports cancel immediately, after showing the game's appTransID.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				loading.dismiss();
				final MessageDialog dialog = new MessageDialog(owner);
				dialog.setText(owner.getResources().getString(R.string.mto_txtmsg_p_failure_handle, appTransID));
				dialog.show();
				m_listener.onWalletCancelled();
			}
		});
	}
}
