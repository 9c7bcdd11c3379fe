package com.android.m6.guestlogin.ui;

import static org.junit.Assert.assertEquals;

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
		assertEquals(348, measuredWidth(400, 800));
	}

	@Test
	public void widthIs55PercentInLandscapeAnd40OnATabletAndANarrowerOfferStands() {
		RuntimeEnvironment.setQualifiers("w800dp-h400dp-land-mdpi");
		assertEquals(440, measuredWidth(800, 400));
		assertEquals(300, measuredWidth(300, 400));
		RuntimeEnvironment.setQualifiers("w1000dp-h700dp-land-mdpi");
		assertEquals(400, measuredWidth(1000, 700));
		RuntimeEnvironment.setQualifiers("w700dp-h1000dp-port-mdpi");
		assertEquals(280, measuredWidth(700, 1000));
	}

	private static int measuredWidth(int width, int height) {
		View layout = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.mto_activity_login_v2_dialog, null);
		layout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		return layout.getMeasuredWidth();
	}
}
