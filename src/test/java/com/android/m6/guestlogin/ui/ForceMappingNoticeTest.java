/*
 * Builds a new ForceMappingDiaLog for each of its two buttons, sets its text and shows it. The
 * test checks the text shown, that back leaves the notice open and that the button closes it. A
 * fresh notice is needed each time, because a click closes the one before.
 */
package com.android.m6.guestlogin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.quadeno.mb.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The force-mapping notice (ForceMappingDiaLog): shows its message, only its two buttons close it. */
@RunWith(RobolectricTestRunner.class)
public class ForceMappingNoticeTest {

	@Test
	public void forceMappingNoticeShowsItsMessageAndEitherButtonClosesIt() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		for (int button : new int[]{R.id.btnMapping, R.id.btnTiepTuc}) {
			ForceMappingDiaLog notice = new ForceMappingDiaLog(act);
			notice.setText("Link your guest account to keep your progress");
			notice.show();
			assertEquals("Link your guest account to keep your progress",
					((TextView) notice.findViewById(R.id.payment_message_textview)).getText().toString());
			notice.onBackPressed();
			// Back does not close the notice, so the player has to choose one of the buttons.
			assertTrue(notice.isShowing());
			notice.findViewById(button).performClick();
			assertFalse(notice.isShowing());
		}
	}
}
