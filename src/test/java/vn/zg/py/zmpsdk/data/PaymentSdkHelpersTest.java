/*
 * Checks three helpers of the payment SDK under Robolectric. SharedPreferencesManager stores the
 * UDID and the GCM token in ZG_PAY_CONFIG, where both are read back through its getters and
 * directly. Rs maps resource names to the generated R ids, and AdapterFactory picks the in-app
 * billing adapter for a payment activity.
 */
package vn.zg.py.zmpsdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.quadeno.mb.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.zg.py.zmpsdk.business.AdapterBase;
import vn.zg.py.zmpsdk.business.AdapterFactory;
import vn.zg.py.zmpsdk.business.iab.AdapterGoogleIAB;
import vn.zg.py.zmpsdk.view.PtClActivity;

/** The payment SDK's helpers: its preferences, its resource lookups by name and its adapter factory. */
@RunWith(RobolectricTestRunner.class)
public class PaymentSdkHelpersTest {

	@Test
	public void helpersKeepAndFindWhatTheResourcesName() {
		SharedPreferencesManager manager = SharedPreferencesManager.getInstance();
		assertTrue(manager.setUDID("udid-1"));
		assertTrue(manager.setGcmToken("token-1"));
		assertEquals("udid-1", manager.getUDID());
		assertEquals("token-1", manager.getGCMToken());
		// Mode 0 is MODE_PRIVATE; the direct reads pin the keys that the manager writes.
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("ZG_PAY_CONFIG", 0);
		assertEquals("udid-1", stored.getString("zmpsdk_udid", null));
		assertEquals("token-1", stored.getString("100000000001", null));

		assertEquals(R.layout.zmpsdk_activity_alert, Rs.getLayout(Rs.layout.zmpsdk_activity_alert));
		assertEquals(R.id.zmpsdk_ok_ctl, Rs.getID(Rs.id.zmpsdk_ok_ctl));
		assertEquals(R.string.zmpsdk_alert_am_expired, Rs.getString(Rs.string.zmpsdk_alert_am_expired));
		// An unknown name gives 0, which is never a valid Android resource id.
		assertEquals(0, Rs.getString("zmpsdk_no_such_text"));

		// The activity is built but not created, so the factory is given only the instance.
		AdapterBase adapter = AdapterFactory.produce(Robolectric.buildActivity(PtClActivity.class).get());
		assertTrue(adapter instanceof AdapterGoogleIAB);
		// The billing adapter reports the client id "38".
		assertEquals("38", adapter.getClID());
	}
}
