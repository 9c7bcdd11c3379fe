/*
 * Tests ConfirmationDialog in two roles. As the question shown when the Zalo share dialog is
 * cancelled, its Cancel returns to the still-showing share dialog without telling the listener,
 * while OK closes the share dialog and delivers a single "cancel". As a notice built directly, its
 * Cancel button is hidden and its text can change after it is shown.
 */
package vn.com.quadeno.zalosocial.ui;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quadeno.mb.sdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.social.ZaloShareFeedModel;
import vn.com.quadeno.social.SocialTestBase;
import vn.com.quadeno.zalosocial.ZaloSocialMng;

/** The confirmation popup: closing the Zalo share dialog asks first; OK closes it, Cancel goes back to it. */
public class ConfirmationDialogTest extends SocialTestBase {

	/**
	 * Reads the latest dialog on every call and asserts that it is a showing ConfirmationDialog,
	 * so a stale or closed popup fails the test.
	 */
	private static Dialog confirmation() {
		Dialog latest = ShadowDialog.getLatestDialog();
		assertTrue(latest instanceof ConfirmationDialog && latest.isShowing());
		return latest;
	}

	@Test
	public void closingTheShareDialogAsksFirst() throws Exception {
		M6_LoginConstants.storeChannelLogin(game, "1234567", "s1", "1234567.9af3", "ZL_VN", "1234567");
		ZaloShareFeedModel post = new ZaloShareFeedModel();
		post.urlShare = "https://game.example/event";
		post.messageContext = "Come and play";
		ZaloSocialMng.getInstance().shareFeed(game, EHandleType.UI, post, listener);
		// The share dialog is shown asynchronously, so the test waits for it before cancelling.
		await(() -> ShadowDialog.getLatestDialog() instanceof ZaloShareDialog);
		Dialog share = ShadowDialog.getLatestDialog();

		share.cancel();
		// Idling the main looper runs the work that the cancel posts, so the confirmation is shown
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(game.getString(R.string.mto_confirm_closed_share), ((TextView) confirmation().findViewById(R.id.confirm_context)).getText().toString());
		confirmation().findViewById(R.id.btnCancel).performClick();
		assertTrue(share.isShowing());
		assertTrue(heard.isEmpty());

		share.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		confirmation().findViewById(R.id.btnOk).performClick();
		assertFalse(share.isShowing());
		// heard is a list, and "[cancel]" means that exactly one outcome, the cancel, reached the
		// listener.
		assertEquals("[cancel]", heard.toString());
	}

	@Test
	public void aNoticeHidesCancelAndTakesTextWhileShown() {
		// Built with null as its second argument; the test checks only the button and the text.
		ConfirmationDialog notice = new ConfirmationDialog(game, null);
		notice.disiableCancelButton();
		notice.setText("Saving");
		notice.show();
		// Text set after show must replace the visible text.
		notice.setText("Saved");
		// The button is expected to be INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, notice.findViewById(R.id.btnCancel).getVisibility());
		assertEquals("Saved", ((TextView) notice.findViewById(R.id.confirm_context)).getText().toString());
	}
}
