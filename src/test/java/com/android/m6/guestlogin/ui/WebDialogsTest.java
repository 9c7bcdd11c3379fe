/*
 * Opens each web dialog (CustomerSupport, ShowWebView, GrossPromotion) on a configured Robolectric
 * activity. Through the shadow WebView it reads the last loaded URL, its query fields and
 * signature, and how the dialog closes. setUp stores a last login (session sess9, user 7001,
 * GU_VN) that the signed URLs must carry. tearDown clears the static promotion listener so it does
 * not leak into the next test. Each callback appends a word to heard, so the order of closes can
 * be asserted. The last test forces a host-lookup error on every dialog and checks that the
 * offline page it loads arrives whole.
 */
package com.android.m6.guestlogin.ui;

import static com.android.m6.guestlogin.TestServers.configuredActivity;
import static com.android.m6.guestlogin.TestServers.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.model.RequestSigner;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.MyUniqueID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import vn.com.quadeno.corelogin.data.BaseSeaLogin;

/** The web dialogs: customer support (CustomerSupport), a given URL, the role-aware game page (ShowWebView), promotions. */
@RunWith(RobolectricTestRunner.class)
public class WebDialogsTest {
	/**
	 * Close callbacks and the promotion listener append here in the order they fire.
	 */
	private final List<String> heard = new ArrayList<String>();
	private Activity act;

	@Before
	public void setUp() throws Exception {
		act = configuredActivity();
		// the last login, as BaseSeaLogin stores it
		FileUtils.storeLastestSocial(act, null, "sess9", "7001", "GU_VN");
	}

	@After
	public void tearDown() {
		BaseSeaLogin.promotionListener = null;
	}

	@Test
	public void customerSupportPageLoadsTheSignedSupportUrl() {
		// The role name holds '&' and '#', and the content holds accented Vietnamese, so the
		// checks below show both survive URL encoding. The guild is passed as the text "null" and
		// is expected back as an empty string.
		CustomerSupport.show(act, "Hero & Co #1", "12", "null", "Th\u1ebb n\u1ea1p l\u1ed7i", "S1", () -> heard.add("closed"));
		Dialog page = ShadowDialog.getLatestDialog();
		Uri url = Uri.parse(shadowOf(find(page, WebView.class)).getLastLoadedUrl());
		assertEquals("login.auvng.g6.portal.example", url.getHost());
		String[][] expected = {{"do", "Cskh.show"}, {"token", "sess9"}, {"accType", "GU_VN"}, {"userId", "7001"}, {"rolename", "Hero & Co #1"},
				{"level", "12"}, {"guild", ""}, {"content", "Th\u1ebb n\u1ea1p l\u1ed7i"}, {"serverid", "S1"}, {"gameID", "auvng"}, {"deviceId", MyUniqueID.getIID(act)}};
		for (String[] field : expected)
			assertEquals(field[0], field[1], url.getQueryParameter(field[0]));
		// The signature is rebuilt from the user id, the account type and the ts taken from the
		// URL itself, so the test needs no fixed clock.
		assertEquals(RequestSigner.sign(new String[]{"7001", "GU_VN", url.getQueryParameter("ts")}), url.getQueryParameter("sig"));

		closeButton(page).performClick();
		assertFalse(page.isShowing());
		assertEquals(Arrays.asList("closed"), heard);
	}

	@Test
	public void aGivenUrlOpensInTheWebDialogAndBackOrCloseEndsIt() {
		CustomerSupport.LoadWebView(act, "https://help.example/faq?id=3", () -> heard.add("support closed"));
		Dialog page = ShadowDialog.getLatestDialog();
		WebView web = find(page, WebView.class);
		assertEquals("https://help.example/faq?id=3", shadowOf(web).getLastLoadedUrl());
		// A Back key sent to the WebView ends the dialog, just as the close button does.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(page.isShowing());

		ShowWebView.LoadWebView(act, "https://game.example/news", () -> heard.add("page closed"));
		page = ShadowDialog.getLatestDialog();
		assertEquals("https://game.example/news", shadowOf(find(page, WebView.class)).getLastLoadedUrl());
		closeButton(page).performClick();
		assertFalse(page.isShowing());
		assertEquals(Arrays.asList("support closed", "page closed"), heard);
	}

	@Test
	public void roleAwareGamePageLoadsWebViewShowWithTheSignedFields() {
		ShowWebView.show(act, "Dark Knight", "30", "Lions & Co", "S2", "R77", () -> heard.add("closed"));
		Dialog page = ShadowDialog.getLatestDialog();
		WebView web = find(page, WebView.class);
		Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertEquals("WebView.show", url.getQueryParameter("do"));
		assertEquals("Dark Knight", url.getQueryParameter("rolename"));
		assertEquals("Lions & Co", url.getQueryParameter("guild"));
		assertEquals("R77", url.getQueryParameter("roleID"));
		assertEquals("GU_VN", url.getQueryParameter("accType"));
		assertEquals(RequestSigner.sign(new String[]{"#auvng#", "Dark Knight#", "30#", "Lions & Co#", "S2#", "7001#", "GU_VN#", "#", "R77#",
				"standin-payment-secret"}), url.getQueryParameter("sig"));

		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(page.isShowing());
		assertEquals(Arrays.asList("closed"), heard);
	}

	@Test
	public void promotionPageShowsItsLoadingViewAndClosingCallsThePromotionListener() {
		BaseSeaLogin.promotionListener = () -> heard.add("promotion");
		GrossPromotion.show(act, "https://event.example/p1", () -> heard.add("closed"));
		Dialog page = ShadowDialog.getLatestDialog();
		// The loading dialog is shown just before the page, so it is the second-last shown dialog.
		Dialog loading = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
		assertTrue(loading instanceof LoadingDialog && loading.isShowing());
		assertEquals("https://event.example/p1", shadowOf(find(page, WebView.class)).getLastLoadedUrl());
		// Back on the promotion dialog leaves it open; only its close button or the close link
		// ends it.
		page.onBackPressed();
		assertTrue("only its own close ends it", page.isShowing());

		closeButton(page).performClick();
		// Closing the page also dismisses the loading dialog, and the promotion listener is heard
		// before the close callback.
		assertFalse(page.isShowing() || loading.isShowing());
		assertEquals(Arrays.asList("promotion", "closed"), heard);
	}

	@Test
	public void promotionPageLinksCloseItOrOpenTheStore() {
		BaseSeaLogin.promotionListener = () -> heard.add("promotion");
		GrossPromotion.show(act, "https://event.example/p2", null);
		Dialog page = ShadowDialog.getLatestDialog();
		WebView web = find(page, WebView.class);
		// An ordinary link returns false so the WebView loads it itself. A Play Store link returns
		// true and goes out as an ACTION_VIEW intent while the page stays open.
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://event.example/p3"));
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=x"));
		Intent store = shadowOf(act.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=x", store.getDataString());
		assertTrue(page.isShowing());

		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "mto://close"));
		assertFalse(page.isShowing());
		assertEquals(Arrays.asList("promotion"), heard);
	}

	@Test
	public void eachWebDialogShowsAWholeOfflinePageWhenTheHostIsNotFound() {
		// Each dialog is checked straight after it shows, since assertWholeOfflinePage works on
		// the latest dialog.
		CustomerSupport.show(act, "Hero", "12", "", "", "S1", null);
		assertWholeOfflinePage();
		CustomerSupport.LoadWebView(act, "https://help.example/faq", null);
		assertWholeOfflinePage();
		ShowWebView.show(act, "Hero", "12", "", "S1", "R1", null);
		assertWholeOfflinePage();
		ShowWebView.LoadWebView(act, "https://game.example/news", null);
		assertWholeOfflinePage();
		GrossPromotion.show(act, "https://event.example/p1", null);
		assertWholeOfflinePage();
	}

	/** loadData's page goes in as a data: URL, so an unescaped '#' would cut it short as a fragment. */
	public static void assertWholeOfflinePage() {
		WebView web = find(ShadowDialog.getLatestDialog(), WebView.class);
		// Reporting ERROR_HOST_LOOKUP through the dialog's own WebViewClient makes it load its
		// offline HTML with loadData.
		web.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host not found", "https://x.example/");
		// Rebuilding the data: URL and finding no fragment, with the text still ending in the
		// closing tags, shows that no '#' cut the page short.
		Uri page = Uri.parse("data:text/html," + shadowOf(web).getLastLoadData().data);
		assertNull(page.getFragment());
		assertTrue(page.getSchemeSpecificPart(), page.getSchemeSpecificPart().endsWith("</h1></body></html>"));
	}

	private static View closeButton(Dialog page) {
		// The close button is an ImageView found under the WebView's parent layout.
		return find((View) find(page, WebView.class).getParent(), ImageView.class);
	}
}
