/*
 * Shows a near-full-screen dialog whose WebView loads a support page, passing the stored login
 * values and the caller's game details as query parameters. show does all the work: it stores the
 * listener in GlobalData, builds the close button through the private constructor, wires the
 * back-key, page-load and close handlers, and opens the dialog. All state is static, so only the
 * latest call's WebView, dialog and loading indicator are tracked, and each call overwrites them.
 * Both the close button and the back key dismiss the dialog and then call GlobalData.callback.
 */
package vn.com.quadeno.eventbutton;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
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

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.GlobalData;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.IFWebviewListener;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.JsWebChromeClient;
import com.quadeno.mb.sdk.R;

import java.util.List;

public class CustomerSupport2 {

	/**
	 * Result codes; show resets m_walletRes to WALLETRES_UNKNOWN, and returnCallBack is where it
	 * is read.
	 */
	public static final int WALLETRES_FAILURE = 1;
	public static final int WALLETRES_CANCELLED = 2;
	public static final int WALLETRES_UNKNOWN = 3;

	public static final int WALLETRES_SUCCESS = 0;
	
	private static int m_walletRes;

	private static WebView m_webView = null;

	private static Context m_context = null;

	private static Dialog m_dialog = null;


	/**
	 * Created by the private constructor and reused by show as the close button, so it must exist
	 * before show lays it out.
	 */
	private static ImageView m_btnClose = null;

	public static void show(Context context,
			String roleName, String level, String guild, String content,
			String serverID,final List<ImageButton> listbutton,
			IFWebviewListener ifWebviewListener) {
		GlobalData.mIfWebviewListener = ifWebviewListener;
		m_context = context;
		// The instance itself is discarded; its constructor only builds m_btnClose from m_context,
		// so m_context must be set on the line above first.
		new CustomerSupport2();
		m_walletRes = WALLETRES_UNKNOWN;
		// Overridden so the back key dismisses the dialog and calls GlobalData.callback, returning
		// true to consume the key; unlike the close button, it leaves the buttons in listbutton
		// unchanged.
		m_webView = new WebView(context) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)) {
					returnCallBack();
					GlobalData.callback();
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		m_webView.setVerticalScrollBarEnabled(false);
		m_webView.setWebChromeClient(new JsWebChromeClient());
		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.getSettings().setJavaScriptEnabled(true);
		// One loading dialog per show call, shared by the page callbacks below; being cancelable,
		// the user can dismiss it with back.
		loading = new LoadingDialog(m_context, true, true);
		loading.setCancelable(true);
		m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		// accType is taken from the stored entry named channel, not from one named accType.
		String accType = FileUtils.getLastestSupport(context, "channel");
		String token = FileUtils.getLastestSupport(context, "token");
		String userId = FileUtils.getLastestSupport(context, "userId");
		// The caller's values and deviceId (Build.MODEL) are URL-encoded; the stored login values
		// are concatenated as given.
		String urlPlus =  Constants.getURL(context)
				+ "/?do=Cskh.show" +
						"&token=" + token + "&accType=" + accType + "&userId="
				+ userId + "&os=android&packageName="
				+ context.getApplicationContext().getPackageName() + "&deviceId="
				+ Uri.encode(Build.MODEL) + "&rolename=" + Uri.encode(roleName) + "&level="
				+ Uri.encode(level) + "&guild=" + Uri.encode(guild) + "&content=" + Uri.encode(content)
				+ "&serverid=" + Uri.encode(serverID);
		m_webView.loadUrl(urlPlus);
		m_webView.setWebViewClient(new WebViewClient() {
			// Counts page starts so the loading dialog appears only once: the first load moves
			// count from 0 to 1 and shows it, and later navigations or redirects skip show.
			int count = 0;

			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				// Returning false lets the WebView load every link itself.
				return false;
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
				Log.e(String.valueOf(errorCode), description);

				// On a host lookup error a local error page replaces the content ('#' written %23,
				// as loadData reads it as a URL), and its onPageFinished dismisses the loading dialog.
				if (errorCode == ERROR_HOST_LOOKUP) {
					String summary = "<html><body style='background: %23fff;'><h1>"
							+ view.getContext().getString(R.string.mto_network_error) + "</h1></body></html>";
					view.loadData(summary, "text/html; charset=UTF-8", null);
				} else {
					if (loading != null) {
						loading.dismiss();
					}
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (loading != null) {
					loading.dismiss();
				}
				super.onPageFinished(view, url);
			}

			// Dismisses the indicator and then cancels the request, so a page with a certificate
			// error does not load.
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				if (loading != null) {
					loading.dismiss();
				}
				super.onReceivedSslError(view, handler, error);
				handler.cancel();
			}

		});
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Raw display size in pixels; the dialog is sized from it below.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		RelativeLayout.LayoutParams lm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		m_webView.setLayoutParams(lm);
		m_webView.requestLayout();
		RelativeLayout dialogLayout = new RelativeLayout(context);
		dialogLayout.addView(m_webView);

		ImageView closeButton = m_btnClose;
		closeButton.setScaleType(ImageView.ScaleType.CENTER);
		closeButton.setOnClickListener(new View.OnClickListener() {
			// Dismisses the dialog, notifies GlobalData, then returns every button in listbutton
			// to full opacity and makes it visible.
			public void onClick(View v) {
				m_dialog.dismiss();
				GlobalData.callback();
				for (int i = 0; i < listbutton.size(); i++) {
					ImageButton imageButton = listbutton.get(i);
					imageButton.setAlpha(1.0f);
					imageButton.setVisibility(View.VISIBLE);
				}
			}
		});

		// A 64 by 64 pixel box pinned top-right; it is added after the WebView, so it draws on top
		// of the page.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(64, 64);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setLayoutParams(lp);

		dialogLayout.addView(closeButton);

		// Example: a 1080 by 1920 display gives a 1026 by 1785 dialog, since the int cast
		// truncates 1785.6.
		float dialogWidth = width * 0.95f;
		float dialogHeight = height * 0.93f;
		Dialog dialog = new Dialog(context,
				android.R.style.Theme_Holo_Dialog_NoActionBar);
		dialog.addContentView(dialogLayout, new RelativeLayout.LayoutParams(
				(int) dialogWidth, (int) dialogHeight));
		dialog.show();
		// Stored so returnCallBack can dismiss it later from the back-key handler.
		m_dialog = dialog;
	}

	private CustomerSupport2() {
		m_btnClose = new ImageView(m_context);
		m_btnClose.setImageResource(R.drawable.mto_customer_support_close);
	}

	/**
	 * Dismisses the dialog held in m_dialog; the back-key handler calls it before
	 * GlobalData.callback.
	 */
	private static void returnCallBack() {
		m_dialog.dismiss();

		if (m_walletRes == WALLETRES_SUCCESS) {
		}

		if (m_walletRes == WALLETRES_FAILURE) {
		} else if (m_walletRes == WALLETRES_CANCELLED) {
		}

		if (m_walletRes != WALLETRES_UNKNOWN) {

		}
	}

	/**
	 * Static, so the WebView callbacks of the latest show call use the indicator created there.
	 */
	private static LoadingDialog loading = null;

}
