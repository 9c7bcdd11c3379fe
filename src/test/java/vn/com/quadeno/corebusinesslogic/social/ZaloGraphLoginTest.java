/*
 * Sends Zalo friend-list requests through ZaloSocialMng, answers ZaloLoginActivity when it opens,
 * and checks what the listener records in the shared heard list. The first request signs in. The
 * second reuses that login without starting any activity. After M6_LoginManager.Logout, the login
 * screen opens again.
 */
package vn.com.quadeno.corebusinesslogic.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.ZaloLoginActivity;

import org.junit.Test;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.social.SocialTestBase;
import vn.com.quadeno.zalosocial.ZaloSocialMng;

/** Zalo login for the Graph stack (AbstractFeatures.forceLogin through ZaloLoginActivity), and its cache cleared on logout. */
public class ZaloGraphLoginTest extends SocialTestBase {

	private void friends() throws Exception {
		// heard is cleared before each request so that awaitHeard returns the answer to this
		// request alone.
		heard.clear();
		ZaloSocialMng.getInstance().ZaloFriendsList(game, EFriendsType.APP_USERS, listener);
	}

	@Test
	public void signsInOnceUntilLogout() throws Exception {
		friends();
		answer(open(ZaloLoginActivity.class), "Allow");
		assertTrue(awaitHeard().startsWith("complete {\"data\":[{\"id\":"));

		friends();
		assertTrue(awaitHeard().startsWith("complete {\"data\":[{\"id\":"));
		// No activity is started on the second request, which shows that the earlier login was
		// reused.
		assertNull(shadowOf(game).getNextStartedActivity());

		M6_LoginManager.getInstance().Logout(game, () -> heard.add("logged out"));
		// Logout does not clear heard, so index 0 still holds the second friends answer and the
		// callback's text lands at index 1.
		assertEquals("logged out", heard.get(1));
		friends();
		answer(open(ZaloLoginActivity.class), "Cancel");
		assertEquals("failure  User cancels zalo login", awaitHeard());
	}

	/** A Zalo login record without a readable user id: the login screen opens again. */
	@Test
	public void unreadableRecordSignsInAgain() throws Exception {
		// The ZL_VN record is written before any request, so the whole sign-in below runs with
		// that record present.
		M6_LoginConstants.set(game, "", "ZL_VN");
		friends();
		answer(open(ZaloLoginActivity.class), "Allow");
		assertTrue(awaitHeard().startsWith("complete {\"data\":[{\"id\":"));
	}
}
