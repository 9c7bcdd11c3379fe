package com.android.m6.guestlogin.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.m6.guestlogin.helper.GlobalData;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.IFWebviewListener;
import com.android.m6.guestlogin.utils.JsWebChromeClient;
import com.quadeno.mb.sdk.R;

import vn.com.quadeno.corelogin.data.BaseSeaLogin;

public class GrossPromotion {

	/**
	 * Wallet result codes; show resets m_walletRes to WALLETRES_UNKNOWN on every call.
	 */
	public static final int WALLETRES_SUCCESS = 0;
	public static final int WALLETRES_FAILURE = 1;
	public static final int WALLETRES_CANCELLED = 2;
	public static final int WALLETRES_UNKNOWN = 3;

	public static final int PROMOTION_CANCEL = 0;

	/**
	 * Private and invoked only from show; it reads the static m_context, so show must assign that
	 * field before constructing.
	 */
	private GrossPromotion() {
		super();
		m_btnClose = new ImageView(m_context);
		m_btnClose.setImageResource(R.drawable.mto_customer_support_close);
	}

	private static int mPromotionResult;
	private static int m_walletRes;
	private static WebView m_webView = null;
	private static Context m_context = null;
	private static Dialog m_dialog = null;
	private static Dialog dialog = null;
	private static String url = null;
	private static ImageView m_btnClose = null;
	private static LoadingDialog loading = null;

	public static String registerCallBack = "";

	@SuppressLint("ResourceAsColor")
	public static void show(Context context, String _url, IFWebviewListener mListener) {

		GlobalData.mIfWebviewListener = mListener;
		m_context = context;
		// the constructor prepares the shared close button
		new GrossPromotion();
		url = _url;
		m_walletRes = WALLETRES_UNKNOWN;

		m_webView = new WebView(m_context) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean isBackPressed = false;

				// Only the Back press is handled here. It cancels the promotion, notifies both the
				// promotion listener and GlobalData, and returns true so the event is consumed.
				// Every other key goes to the normal WebView handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					mPromotionResult = PROMOTION_CANCEL;
					returnCallBack();
					GlobalData.callback();
					isBackPressed = true;
				} else {
					return super.onKeyDown(keyCode, event);
				}

				return isBackPressed;
			}
		};

		m_webView.setVerticalScrollBarEnabled(false);
		m_webView.setWebChromeClient(new JsWebChromeClient());
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Cache, form data and history are cleared so each show does not carry over state from an
		// earlier page.
		m_webView.clearCache(true);
		m_webView.clearFormData();
		m_webView.clearHistory();
		loading = null;
		// The loading dialog is cancelable. It is dismissed by onPageFinished, onReceivedError,
		// onReceivedSslError or the close button.
		loading = new LoadingDialog(m_context, true, true);
		if (!loading.isShowing()) {
			loading.show();
		}
		loading.setCancelable(true);

		m_webView.loadUrl(url);

		m_webView.setWebViewClient(new WebViewClient() {

			int count = 0;
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String _url) {

				if (_url.startsWith("mto://close")) {

					mPromotionResult = PROMOTION_CANCEL;
					returnCallBack();
					return true;
				} else if (_url.startsWith("https://play.google.com")) {
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(_url));
						m_context.startActivity(browserIntent);
					} catch (ActivityNotFoundException e) {
						System.out.println();
					}
					return true;
				} else {
					return false;
				}
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (count++ == 0) {
					if (loading == null) {
					loading.show();
					}

				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				if (loading != null) {
					if (loading.isShowing()) {
						loading.dismiss();
					}
				}
				// Handle the error
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
					// %23 is the percent-encoded '#', needed because loadData without base64
					// treats its data as URL-encoded.
					String webViewString = "<html><body style='background: %23fff;'>"
							+ "<h1>L\u00e1\u00bb\u2014i k\u00e1\u00ba\u00bft n\u00e1\u00bb\u2018i m\u00e1\u00ba\u00a1ng. Vui l\u00c3\u00b2ng ki\u00e1\u00bb\u0192m tra l\u00e1\u00ba\u00a1i k\u00e1\u00ba\u00bft n\u00e1\u00bb\u2018i Wifi/3g"
							+ "</h1></body></html>";

					view.loadData(webViewString, "text/html; charset=UTF-8",
							null);
				} else {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}
			}

			public void onPageFinished(WebView view, String url) {
				if (loading != null) {
					if (loading.isShowing()) {
						loading.dismiss();
					}
				}
			}

			public void onReceivedSslError(WebView view,
										   SslErrorHandler handler, SslError error) {
				if (loading != null) {
					if (loading.isShowing()) {
						loading.dismiss();
					}
				}
				// The loading dialog is closed first so it does not remain on screen after the
				// load is cancelled.
				super.onReceivedSslError(view, handler, error);
				handler.cancel();
			}
		});

		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Display size in pixels, scaled further down to size the dialog content.
		int width = manager.getDefaultDisplay().getWidth();
		int height = manager.getDefaultDisplay().getHeight();

		RelativeLayout.LayoutParams webViewLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		m_webView.setLayoutParams(webViewLayout);
		m_webView.requestLayout();

		RelativeLayout mContent = new RelativeLayout(context);
		mContent.addView(m_webView);


		m_btnClose.setScaleType(ImageView.ScaleType.CENTER);
		m_btnClose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mPromotionResult = PROMOTION_CANCEL;
				
				if (loading != null) {
					loading.dismiss();
				}
				
				returnCallBack();

				GlobalData.callback();
			}
		});


		// A fixed 65 by 65 pixel button pinned top-right; it is drawn over the WebView because it
		// is added to the RelativeLayout after it.
		RelativeLayout.LayoutParams closeBtnLayout = new RelativeLayout.LayoutParams(65, 65);

		closeBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		m_btnClose.setLayoutParams(closeBtnLayout);
		mContent.addView(m_btnClose);

		float heightScale = 0.93f;

		// The compound assignment truncates back to int: a 1080x1920 display gives 1026 by 1785,
		// since 1920 × 0.93 = 1785.6.
		width *= 0.95f;
		height *= heightScale;
		Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
		dialog.addContentView(mContent,	new RelativeLayout.LayoutParams(width,height));
		// Not cancelable, so the system back action on the dialog does not dismiss it; closing
		// goes through returnCallBack.
		dialog.setCancelable(false);
		dialog.show();

		// Stored statically so returnCallBack can dismiss it later.
		m_dialog = dialog;
	}


	/**
	 * Dismisses the separate static dialog if it is showing, then m_dialog, then calls onCancel on
	 * BaseSeaLogin.promotionListener when one is set. If anything throws, for example because
	 * m_dialog is null, the catch still notifies the listener.
	 */
	private static void returnCallBack() {
		
		try {
			if (dialog != null) {
				if(dialog.isShowing()){
					dialog.dismiss();
					dialog = null;
				}
			}
			m_dialog.dismiss();
			if(BaseSeaLogin.promotionListener != null)
				BaseSeaLogin.promotionListener.onCancel();
		} catch (Exception e) {
			System.out.println("returnCallBack in GrossPromotion has error occured");
			if(BaseSeaLogin.promotionListener != null)
				BaseSeaLogin.promotionListener.onCancel();
		}
	}

}
