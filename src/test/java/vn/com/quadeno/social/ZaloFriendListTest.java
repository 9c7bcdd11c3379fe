package vn.com.quadeno.social;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.m6.guestlogin.TestServers;
import com.android.m6.guestlogin.utils.Item;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.entity.enums.EFriendsType;

/**
 * Zalo friend list: ZLSocialManagement.ZLFriendList pages through the openapi friend list and hands on the whole
 * list. The stand-in gives the Zalo user 1234567 99 friends, a third of whom play the game.
 */
public class ZaloFriendListTest extends SocialTestBase {
	private final List<ArrayList<Item>> pages = new ArrayList<ArrayList<Item>>();

	@Before
	public void zaloLogin() {
		M6_LoginConstants.storeChannelLogin(game, "1234567", "s1", "1234567.9af3", "ZL_VN", "1234567");
	}

	private void ask(EFriendsType type) {
		ZLSocialManagement.getInstance().ZLFriendList(game, "0", "10", type, new ZLSocialManagement.onZLFriendList() {
			public void onComplete(ArrayList<Item> list) { pages.add(new ArrayList<Item>(list)); }
			public void onFailure() { heard.add("failure"); }
		});
	}

	private Set<String> friends(EFriendsType type, int count) throws Exception {
		pages.clear();
		ask(type);
		// one call, with every page up to the last (shorter than ten), and no friend twice
		await(() -> pages.size() == 1);
		Set<String> ids = new HashSet<String>();
		for (Item friend : pages.get(0)) {
			assertTrue(friend.getDisplayName().startsWith("Zalo user "));
			assertEquals("https://avatar.zalo.example/" + friend.getUserID() + ".jpg", friend.getAvatar());
			ids.add(friend.getUserID());
		}
		assertEquals(count, pages.get(0).size());
		assertEquals(count, ids.size());
		return ids;
	}

	@Test
	public void eachFriendsTypeReachesTheListenerWhole() throws Exception {
		Set<String> players = friends(EFriendsType.APP_USERS, 33);
		Set<String> others = friends(EFriendsType.APP_NON_USERS, 66);
		Set<String> all = friends(EFriendsType.ALL_FRIENDS, 99);
		others.addAll(players);
		assertEquals(all, others);
	}

	@Test
	public void aFriendPageThatFailsOrLacksItsResultIsAFailure() throws Exception {
		// a server that takes the code and gives a token, then fails the page, then answers it without a result
		TestServers.Recorder zalo = new TestServers.Recorder("{\"error\":0,\"data\":{\"uid\":\"1234567\"},\"access_token\":\"t\"}", 200, 200, 503, 200);
		ask(EFriendsType.ALL_FRIENDS);
		assertEquals("failure", awaitHeard());
		ask(EFriendsType.ALL_FRIENDS);
		await(() -> heard.size() == 2);
		zalo.stop();
		assertTrue(pages.isEmpty());
	}
}
