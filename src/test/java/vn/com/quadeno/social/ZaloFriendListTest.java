package vn.com.quadeno.social;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * Zalo friend list: ZLSocialManagement.ZLFriendList pages through the openapi friend list. The stand-in gives the
 * Zalo user 1234567 99 friends, a third of whom play the game.
 */
public class ZaloFriendListTest extends SocialTestBase {
	private final List<ArrayList<Item>> pages = new ArrayList<ArrayList<Item>>();

	@Before
	public void zaloLogin() {
		M6_LoginConstants.storeChannelLogin(game, "1234567", "s1", "1234567.9af3", "ZL_VN", "1234567");
	}

	private Set<String> friends(EFriendsType type) throws Exception {
		pages.clear();
		ZLSocialManagement.getInstance().ZLFriendList(game, "0", "10", type, new ZLSocialManagement.onZLFriendList() {
			public void onComplete(ArrayList<Item> list) { pages.add(new ArrayList<Item>(list)); }
			public void onFailure() { heard.add("failure"); }
		});
		// one call a page: nine full pages of ten, then the last nine
		await(() -> pages.size() == 10);
		Set<String> ids = new HashSet<String>();
		for (Item friend : pages.get(9)) {
			assertTrue(friend.getDisplayName().startsWith("Zalo user "));
			assertEquals("https://avatar.zalo.example/" + friend.getUserID() + ".jpg", friend.getAvatar());
			ids.add(friend.getUserID());
		}
		assertTrue(pages.get(0).size() < ids.size());
		return ids;
	}

	@Test
	public void everyPageOfEachFriendsTypeReachesTheListener() throws Exception {
		Set<String> players = friends(EFriendsType.APP_USERS);
		Set<String> others = friends(EFriendsType.APP_NON_USERS);
		Set<String> all = friends(EFriendsType.ALL_FRIENDS);
		assertEquals(33, players.size());
		assertEquals(66, others.size());
		assertEquals(99, all.size());
		others.addAll(players);
		assertEquals(all, others);
	}
}
