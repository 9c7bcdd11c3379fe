/*
 * Opens each SDK dialog on a bare Robolectric activity, then reads its views by id and clicks them
 * directly. The shared heard list records which click handlers ran, and isShowing() after a click
 * or onBackPressed() shows whether the dialog closed. The two-boolean constructors of
 * MessageDialog, MessageDialogConfirm and LoadingDialog are passed false or true to show how back
 * presses and button clicks behave in each case.
 */
package com.android.m6.guestlogin.helper;

import static com.android.m6.guestlogin.TestServers.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's message dialog (MessageDialog), its two-button confirm (MessageDialogConfirm), the permission explanation
 * (ExplanationPermissionDialog) and the spinner (LoadingDialog). */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogsTest {
	/**
	 * A fresh activity and heard list come with each test instance, so no dialog or click from one
	 * test carries into the next.
	 */
	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> heard = new ArrayList<String>();

	@Test
	public void messageDialogShowsItsTextAndOkClosesIt() {
		MessageDialog dialog = new MessageDialog(act);
		dialog.setText("Saved");
		dialog.setButtonMessage("Got it");
		dialog.show();
		assertEquals("Saved", text(dialog, R.id.payment_message_textview));
		assertEquals("Got it", text(dialog, R.id.payment_ok_button));
		// setText also takes a string resource id and shows its resolved text.
		dialog.setText(R.string.mto_no_data);
		assertEquals(act.getString(R.string.mto_no_data), text(dialog, R.id.payment_message_textview));
		dialog.findViewById(R.id.payment_ok_button).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void messageDialogTakesItsOwnOkHandlerAndCanRefuseBack() {
		// With both flags false, neither back nor OK closes the dialog.
		MessageDialog dialog = new MessageDialog(act, false, false);
		// A handler given to onOKbtnClick runs on OK in place of the default close, so the dialog
		// stays open and only "ok" is heard.
		dialog.onOKbtnClick(v -> heard.add("ok"));
		dialog.show();
		dialog.onBackPressed();
		dialog.findViewById(R.id.payment_ok_button).performClick();
		assertTrue(dialog.isShowing());
		assertEquals(Arrays.asList("ok"), heard);
	}

	@Test
	public void confirmDialogButtonsCallTheirListenersOnlyWhenBothAreGiven() {
		// Both buttons are tried on fresh dialogs that were given only the first listener.
		for (int id : new int[]{R.id.btnDongY, R.id.btnBoQua}) {
			MessageDialogConfirm plain = new MessageDialogConfirm(act);
			plain.clickListener(v -> heard.add("cancel"), null);
			plain.setText("Top up?");
			plain.show();
			assertEquals("Top up?", text(plain, R.id.payment_message_textview));
			plain.findViewById(id).performClick();
			// With the second listener null, each button only closes the dialog, and the given
			// listener never runs, which is why heard holds just the two later entries.
			assertFalse(plain.isShowing());
		}
		MessageDialogConfirm confirm = new MessageDialogConfirm(act, false, false);
		confirm.clickListener(v -> heard.add("cancel"), v -> heard.add("top up"));
		confirm.show();
		// Once both listeners are given, btnDongY runs the second and btnBoQua the first, and with
		// both flags false neither closes the dialog.
		confirm.findViewById(R.id.btnDongY).performClick();
		confirm.findViewById(R.id.btnBoQua).performClick();
		assertTrue(confirm.isShowing());
		assertEquals(Arrays.asList("top up", "cancel"), heard);
	}

	@Test
	public void explanationDialogShowsAMessageGivenBeforeOrAfterItOpens() {
		ExplanationPermissionDialog explanation = new ExplanationPermissionDialog(act);
		explanation.setText("Storage keeps your replays");
		explanation.show();
		assertEquals("Storage keeps your replays", text(explanation, R.id.payment_message_textview));
		// Text set after show() updates the open dialog straight away.
		explanation.setText("Accounts find your saves");
		assertEquals("Accounts find your saves", text(explanation, R.id.payment_message_textview));
	}

	@Test
	public void loadingDialogShowsItsSpinnerAndBackClosesItOnlyWhenAllowed() {
		LoadingDialog closable = new LoadingDialog(act, true, true);
		closable.show();
		// The spinner is found by searching the dialog's view tree for a ProgressBar, since it has
		// no id to look up.
		assertNotNull(find(closable, ProgressBar.class));
		closable.onBackPressed();
		assertFalse(closable.isShowing());
		// With false flags, back leaves the dialog open.
		LoadingDialog fixed = new LoadingDialog(act, false, false);
		fixed.show();
		fixed.onBackPressed();
		assertTrue(fixed.isShowing());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
