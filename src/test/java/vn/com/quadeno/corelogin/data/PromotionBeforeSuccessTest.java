/*
 * Sets LoginApi.promotion so that the server's Popup.show answer asks for a page, then follows a
 * guest login. M6_DirectLogin shows a dialog holding a WebView and holds back the success until
 * the dialog's ImageView is clicked.
 */
package vn.com.quadeno.corelogin.data;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.m6.guestlogin.LoginServerCase;
import com.android.m6.guestlogin.TestServers;
import com.android.m6.guestlogin.helper.ELoginOption;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.LoginApi;

/** Promotion before success: when Popup.show answers show, the page comes first and the success after it closes. */
public class PromotionBeforeSuccessTest extends LoginServerCase {

	@Test
	public void successAfterThePromotionCloses() throws Exception {
		LoginApi.promotion = "https://events.example/welcome";
		sdk().login(game, ELoginOption.GUEST);
		M6_DirectLogin login = started(M6_DirectLogin.class);
		// The dialog appears asynchronously, so the test waits until a WebView can be found in the
		// latest dialog.
		await(() -> TestServers.find(ShadowDialog.getLatestDialog(), WebView.class) != null);
		View page = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		String userID = received("Popup.show").get(0).param("userID");
		// The page URL is the promotion address with the userID that the server saw in Popup.show
		// and lang=en appended as query parameters.
		assertEquals("https://events.example/welcome?userID=" + userID + "&lang=en",
				shadowOf(TestServers.find(page, WebView.class)).getLastLoadedUrl());
		// Both checks fail if the success is sent or the activity finishes while the page is still
		// showing.
		assertTrue(heard.isEmpty());
		assertTrue(!login.isFinishing());
		// Clicking the ImageView closes the page. Only then does the success arrive with the same
		// userID, and the activity finishes.
		TestServers.find(page, ImageView.class).performClick();
		assertTrue(result().startsWith("success GU_VN " + userID + " "));
		assertTrue(login.isFinishing());
	}
}
