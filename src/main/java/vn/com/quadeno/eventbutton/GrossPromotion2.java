/*
 * Shows a near-full-screen dialog whose WebView loads a caller-given page URL, with a close button
 * and handling for the page's own close link and store links. show stores the listener in
 * GlobalData, builds the close button through the private constructor, configures the WebView and
 * its client, and opens the dialog. All state is static, so each call replaces the previous
 * WebView, dialog, URL and loading indicator. Every close path sets mPromotionResult to
 * PROMOTION_CANCEL and dismisses the dialog, but only the close button and the back key also call
 * GlobalData.callback.
 */
package vn.com.quadeno.eventbutton;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.m6.guestlogin.helper.GlobalData;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.IFWebviewListener;
import com.android.m6.guestlogin.utils.JsWebChromeClient;
import com.quadeno.mb.sdk.R;

import java.util.List;

public class GrossPromotion2 {
	public static final int WALLETRES_SUCCESS = 0;
	public static final int WALLETRES_FAILURE = 1;
	public static final int WALLETRES_CANCELLED = 2;
	public static final int WALLETRES_UNKNOWN = 3;
	/**
	 * Every assignment to mPromotionResult in this class uses this value.
	 */
	public static final int PROMOTION_CANCEL = 0;
	private static int m_walletRes;
	private static int mPromotionResult;
	private static WebView m_webView = null;
	private static Context m_context = null;
	private static Dialog m_dialog = null;
	/**
	 * Loaded once by show; inside shouldOverrideUrlLoading the parameter named url shadows it.
	 */
	private static String url = null;
	private static ImageView m_btnClose = null;
	private static LoadingDialog loading = null;

	public static void show(Context context, String pageUrl,
			final List<ImageButton> listbutton,
			IFWebviewListener ifWebviewListener) {
		GlobalData.mIfWebviewListener = ifWebviewListener;
		m_context = context;
		// The instance is discarded; its constructor only builds m_btnClose from m_context, so it
		// must come after m_context is assigned.
		new GrossPromotion2();
		url = pageUrl;
		m_walletRes = WALLETRES_UNKNOWN;

		// The back key records the cancel result, dismisses the dialog, calls GlobalData.callback
		// and consumes the event; the buttons in listbutton stay as they are.
		m_webView = new WebView(context) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)) {
					mPromotionResult = PROMOTION_CANCEL;
					returnCallBack();
					GlobalData.callback();
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		m_webView.setVerticalScrollBarEnabled(false);
		m_webView.setWebChromeClient(new JsWebChromeClient());
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		loading = new LoadingDialog(m_context, true, true);
		loading.setCancelable(true);
		m_webView.loadUrl(url);
		m_webView.setWebViewClient(new WebViewClient() {
			// Limits the loading dialog to the first page start: count goes from 0 to 1 there, and
			// redirects or later links do not show it again.
			int count = 0;

			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				boolean isUrlOverriden = false;
				if (url.startsWith("mto://close")) {
					isUrlOverriden = true;
					mPromotionResult = PROMOTION_CANCEL;
					returnCallBack();
				} else if (url.startsWith("https://play.google.com")) {
					isUrlOverriden = true;
					try {
						Intent browserIntent = new Intent(
								Intent.ACTION_VIEW, Uri.parse(url));
						m_context.startActivity(browserIntent);
					} catch (ActivityNotFoundException anfe) {
						System.out.println();
					}
				}
				return isUrlOverriden;
			}

			@Override
			public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
				if (count++ == 0) {
					loading.show();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Dismissed before the branch, so for a host lookup failure the inline page loads
				// with no indicator showing.
				if (loading != null) {
					loading.dismiss();
				}
				// On a host lookup error a fixed inline message replaces the page ('#' written %23,
				// as loadData reads it as a URL).
				if (errorCode == ERROR_HOST_LOOKUP) {

					String summary = "<html><body style='background: %23fff;'><h1>"
							+ "L\u00e1\u00bb\u2014i k\u00e1\u00ba\u00bft n\u00e1\u00bb\u2018i m\u00e1\u00ba\u00a1ng. Vui l\u00c3\u00b2ng ki\u00e1\u00bb\u0192m tra l\u00e1\u00ba\u00a1i k\u00e1\u00ba\u00bft n\u00e1\u00bb\u2018i Wifi/3g"
							+ "</h1></body></html>";
					view.loadData(summary, "text/html; charset=UTF-8", null);
				} else {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (loading != null) {
					loading.dismiss();
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Dismisses the indicator and then cancels the request, so a page with a
				// certificate error does not load.
				if (loading != null) {
					loading.dismiss();
				}
				super.onReceivedSslError(view, handler, error);
				handler.cancel();
			}

		});
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		RelativeLayout.LayoutParams lm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		m_webView.setLayoutParams(lm);
		m_webView.requestLayout();
		RelativeLayout dialogLayout = new RelativeLayout(context);
		dialogLayout.addView(m_webView);

		ImageView closeButton = m_btnClose ;
		closeButton.setScaleType(ImageView.ScaleType.CENTER);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPromotionResult = PROMOTION_CANCEL;
				if (loading != null) {
					loading.dismiss();
				}
				returnCallBack();
				GlobalData.callback();
				for (int i = 0; i < listbutton.size(); i++) {
					ImageButton imageButton = listbutton.get(i);
					imageButton.setAlpha(1.0f);
					imageButton.setVisibility(View.VISIBLE);
				}
			}
		});

		// A 64 by 64 pixel box pinned top-right, added after the WebView so it draws above the
		// page.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(64, 64);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setLayoutParams(lp);

		dialogLayout.addView(closeButton);

		// Example: a 720 by 1280 display gives a 684 by 1190 dialog, since the int cast truncates
		// 1190.4.
		float dialogWidth = width * 0.95f;
		float dialogHeight = height * 0.93f;
		Dialog dialog = new Dialog(context,
				android.R.style.Theme_Holo_Dialog_NoActionBar);
		dialog.addContentView(dialogLayout, new RelativeLayout.LayoutParams(
				(int) dialogWidth, (int) dialogHeight));
		dialog.show();
		// Kept so returnCallBack can dismiss it from the back key, the close button or the close
		// link.
		m_dialog = dialog;

	}

	/**
	 * Builds the shared close button from m_context; the image is the same one CustomerSupport2
	 * uses.
	 */
	private GrossPromotion2() {
		m_btnClose = new ImageView(m_context);
		m_btnClose.setImageResource(R.drawable.mto_customer_support_close);
	}

	/**
	 * Dismisses only the dialog; callers decide whether GlobalData.callback also runs.
	 */
	private static void returnCallBack() {
		m_dialog.dismiss();
	}

}
