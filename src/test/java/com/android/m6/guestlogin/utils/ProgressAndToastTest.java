/*
 * Exercises DialogManager's single shared progress dialog and Debug's toasts on a Robolectric
 * activity set as GlobalData's owner. The progress tests advance the main looper's clock. They
 * show that the dialog closes itself after its timeout, that a second show while one is open keeps
 * the first dialog and title, and that closing cancels the pending timeout. They also show that no
 * dialog appears without a live owner. setUp and tearDown both close the dialog because it is
 * static state that would otherwise carry across tests. The toast test reads each toast's text
 * view for its message, background colour, long duration and centred gravity.
 */
package com.android.m6.guestlogin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.GlobalData;
import com.quadeno.mb.sdk.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SDK's shared progress dialog (DialogManager) and its coloured toasts (Debug). */
@RunWith(RobolectricTestRunner.class)
public class ProgressAndToastTest {
	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

	@Before
	public void setUp() {
		// The dialog is built on whatever activity GlobalData holds as owner.
		GlobalData.setActivityOwner(act); // as M6_LoginManager.init sets it
		DialogManager.closeProcessDialog(); // one an earlier test left open
	}

	@After
	public void tearDown() {
		DialogManager.closeProcessDialog();
	}

	@Test
	public void progressDialogShowsProcessingAndClosesItselfAfter15Seconds() {
		DialogManager.showProgress();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals(act.getString(R.string.z_context_processing), title(progress));
		// At 14900 ms the 15-second timeout has not run yet; 200 ms more passes 15000 ms and the
		// dialog closes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14900));
		assertTrue(progress.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(progress.isShowing());
	}

	@Test
	public void progressDialogIsSharedUntilClosedAndClosingStopsItsTimeout() {
		DialogManager.showProgress();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Showing again while the dialog is open keeps the existing dialog, and its title stays
		// the processing text rather than "Paying".
		DialogManager.showProcessDialog("Paying", 15000);
		assertEquals(act.getString(R.string.z_context_processing), title(progress));
		DialogManager.closeProcessDialog();
		assertFalse(progress.isShowing());

		// After 5000 ms a new dialog opens, and 12000 ms more brings the total to 17000 ms from
		// the first show. That is past the first 15000 ms timeout but short of the new one at
		// 20000 ms, so the new dialog still showing proves the old timeout was cancelled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		DialogManager.showProcessDialog("Paying", 15000);
		Dialog next = ShadowDialog.getLatestDialog();
		assertNotSame(progress, next);
		assertEquals("Paying", title(next));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12000));
		assertTrue("the first timeout was cancelled", next.isShowing());
	}

	@Test
	public void progressDialogNeedsALiveScreenAndClosesAfterItsOwnerFinishes() {
		GlobalData.setActivityOwner(null);
		DialogManager.showProcessDialog("Paying", 15000);
		// With a null owner nothing is shown at all.
		assertNull(ShadowDialog.getLatestDialog());

		// a screen that is finishing gets no dialog; the next screen shows its own
		Activity leaving = Robolectric.buildActivity(Activity.class).setup().get();
		leaving.finish();
		GlobalData.setActivityOwner(leaving);
		DialogManager.showProcessDialog("Paying", 15000);
		GlobalData.setActivityOwner(act);
		DialogManager.showProcessDialog("Paying", 15000);
		Dialog progress = ShadowDialog.getLatestDialog();
		// The dialog's context wraps the current owner, not the finishing screen that was set
		// before it.
		assertSame(act, ((ContextWrapper) progress.getContext()).getBaseContext());

		act.finish();
		// Even after its owner finishes, the timeout still closes the dialog once 15100 ms pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15100));
		assertFalse(progress.isShowing());
	}

	@Test
	public void toastsShowTheirMessageInTheirColour() {
		Debug.showWarningMgs(act, "Check your e-mail");
		// Colours are ARGB ints: warnings amber, errors red, plain messages blue.
		assertToast("Check your e-mail", 0xFFFFD54F);
		Debug.showErrorMgs(act, "Login failed");
		assertToast("Login failed", 0xFFD32F2F);
		Debug.showMgs(act, "Welcome back");
		assertToast("Welcome back", 0xFF1976D2);
	}

	private static void assertToast(String message, int colour) {
		Toast toast = ShadowToast.getLatestToast();
		TextView view = (TextView) toast.getView();
		assertEquals(message, view.getText().toString());
		assertEquals(colour, ((ColorDrawable) view.getBackground()).getColor());
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		assertEquals(Gravity.CENTER, toast.getGravity());
	}

	private static String title(Dialog progress) {
		return ((TextView) progress.findViewById(R.id.process_title)).getText().toString();
	}
}
