/*
 * Inflates the e-mail login dialog's layout under different screen qualifiers and measures it with
 * an exact width and a capped height. The measured width shows which share of the screen
 * DynamicLayout takes for each orientation and size class. At mdpi one dp is one pixel, so a width
 * such as 348 out of 400 reads directly as 87 percent.
 */
package com.android.m6.guestlogin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;

import com.quadeno.mb.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The screen-width container (DynamicLayout) at the root of the e-mail dialogs' layouts. */
@RunWith(RobolectricTestRunner.class)
public class DynamicLayoutTest {

	@Test
	@Config(qualifiers = "w400dp-h800dp-port-mdpi")
	public void emailDialogTakes87PercentOfAPhoneInPortrait() {
		// 400 × 0.87 = 348 for a portrait phone.
		assertEquals(348, measured(400, 800).getMeasuredWidth());
	}

	@Test
	public void widthIs55PercentInLandscapeAnd40OnATabletAndANarrowerOfferStands() {
		// Qualifiers can change inside a test, so one test can measure several configurations.
		RuntimeEnvironment.setQualifiers("w800dp-h400dp-land-mdpi");
		View landscape = measured(800, 400);
		// 800 × 0.55 = 440 for a landscape phone.
		assertEquals(440, landscape.getMeasuredWidth());
		assertTrue("the offered height bounds it", landscape.getMeasuredHeight() <= 400);
		// When only 300 is offered, the result stays 300 instead of growing to the 55 percent
		// share of 440.
		assertEquals(300, measured(300, 400).getMeasuredWidth());
		RuntimeEnvironment.setQualifiers("w1000dp-h700dp-land-mdpi");
		// A 1000-wide landscape screen counts as a tablet, and 1000 × 0.4 = 400.
		assertEquals(400, measured(1000, 700).getMeasuredWidth());
		RuntimeEnvironment.setQualifiers("w700dp-h1000dp-port-mdpi");
		// A 700-wide portrait screen also counts as a tablet, and 700 × 0.4 = 280.
		assertEquals(280, measured(700, 1000).getMeasuredWidth());
	}

	private static View measured(int width, int height) {
		View layout = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.mto_activity_login_v2_dialog, null);
		// The width is EXACTLY the screen and the height only AT_MOST, so the layout chooses its
		// own height within the bound.
		layout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		return layout;
	}
}
