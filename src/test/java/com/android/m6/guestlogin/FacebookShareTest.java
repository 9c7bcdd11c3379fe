/*
 * Tests Facebook invites, link shares and photo shares made through M6_LoginManager and
 * FBShareLink. Each share opens a Facebook screen whose intent text and extras the test reads;
 * "answer" presses a button on it, and the listener records the result in heard. Before each test,
 * a game login for u42 with session42 on GU_VN is stored and marked as the newest channel.
 * sharedPayload reads the link from the screen text and decodes it. It then checks that the
 * payload carries that player, the link, the image and a signature.
 */
package com.android.m6.guestlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.android.m6.guestlogin.helper.EFBFriends;
import com.android.m6.guestlogin.listener.M6_FBInviteTaskCompleted;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.netease.ntunisdk.unisdk4UnityPlugin.FBShareLink;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.social.SocialTestBase;

/**
 * Facebook invite, link share and photo share of M6_LoginManager, and FBShareLink: each Facebook screen gets its
 * content, and the game hears the result through AndroidPlugin's activity-result routing.
 */
public class FacebookShareTest extends SocialTestBase {
	private static final String LINK = "https://game.example/event";
	private static final String IMAGE = "https://game.example/event.png";

	/**
	 * Records a success as "invited " plus the request id, and also records cancel and error so
	 * that assertions can tell them apart.
	 */
	private final M6_FBInviteTaskCompleted invites = new M6_FBInviteTaskCompleted() {
		public void onSuccess(GameRequestDialog.Result result) { heard.add("invited " + result.getRequestId()); }
		public void onCancel() { heard.add("cancel"); }
		public void onError(FacebookException error) { heard.add("error " + error.getMessage()); }
	};

	@Before
	public void gameLogin() {
		M6_LoginConstants.storeChannelLogin(game, "u42", "session42", "", "GU_VN", "");
		M6_LoginConstants.set(game, "GU_VN", M6_LoginConstants.NEWEST_LOGIN_CHANNEL);
	}

	/** What the next Facebook screen started on the game shows. */
	private Intent screen() {
		// Peeks without taking the intent, so several checks in a row see the same screen.
		return shadowOf(game).peekNextStartedActivityForResult().intent;
	}

	/** The link shown on the next share screen, after its host and path, decoded into the signed payload. */
	private JSONObject sharedPayload(String linkStart) throws Exception {
		String text = screen().getStringExtra(FacebookActivity.EXTRA_TEXT);
		// The 6 skips the text "Link: ". The link ends where "\nImage: " begins.
		String link = text.substring(text.indexOf("Link: ") + 6, text.indexOf("\nImage: "));
		assertTrue(link, link.startsWith(linkStart));
		// After the host prefix, the link is percent-decoded twice and then Base64-decoded into
		// JSON.
		JSONObject payload = new JSONObject(new String(Base64.decode(Uri.decode(Uri.decode(link.substring(linkStart.length()))), Base64.DEFAULT)));
		assertEquals("u42 session42 " + LINK + " " + IMAGE, payload.getString("uid") + " " + payload.getString("session") + " "
				+ payload.getString("url") + " " + payload.getString("img"));
		assertTrue(payload.getString("sig").length() > 0);
		return payload;
	}

	@Test
	public void invitesFriendsWithAndWithoutAFilter() throws Exception {
		M6_LoginManager.InviteFriendFB(game, "Play with me", EFBFriends.APP_NON_USERS, invites);
		assertEquals("Send to friends who do not play yet:\nPlay with me", screen().getStringExtra(FacebookActivity.EXTRA_TEXT));
		answer(game, "Send");
		// The invite result's request id has 16 digits.
		assertTrue(heard.get(0), heard.get(0).matches("invited \\d{16}"));

		M6_LoginManager.InviteFriendFB(game, "Play with me", invites);
		assertEquals("Send to all friends:\nPlay with me", screen().getStringExtra(FacebookActivity.EXTRA_TEXT));
		answer(game, "Cancel");
		assertEquals("cancel", heard.get(1));
	}

	@Test
	public void sharesALinkPlainAfterLoginAndSigned() throws Exception {
		// A plain feed share needs no login step; "Post" alone completes it.
		M6_LoginManager.shareFacebookFeed(game, LINK, "Event", IMAGE, "Double rewards", fbListener);
		answer(game, "Post");
		assertTrue(heard.get(0).matches("shared \\d{16}"));

		// The publish-action share first shows a login screen, answered with "Continue". Only then
		// is the signed link shown.
		M6_LoginManager.shareFBLinkWithPublishAction(game, LINK, "Event", IMAGE, "Double rewards", fbListener);
		answer(game, "Continue");
		sharedPayload("https://login.auvng.share.example/share.php/");
		answer(game, "Post");
		// shared on the timeline of the player who logged in
		assertTrue(heard.get(1).matches("shared \\d{15}_\\d{16}"));

		// There is no "Continue" here, because the login from the previous share is still current.
		M6_LoginManager.getInstance().shareFacebookLink(game, ShareDialog.Mode.WEB, LINK, "Event", IMAGE, "Double rewards", fbListener);
		assertTrue(sharedPayload("https://login.auvng.share.example/share.php/").getString("title").equals("Event"));
		assertTrue(screen().getStringExtra(FacebookActivity.EXTRA_TEXT).startsWith("Share (WEB)"));
		answer(game, "Cancel");
		assertEquals("cancel", heard.get(2));

		// an expired token logs in again first
		AccessToken.setCurrentAccessToken(new AccessToken("fb.1.old", "app", "1", null, null, null, new Date(0), null));
		M6_LoginManager.getInstance().shareFacebookLink(game, ShareDialog.Mode.WEB, LINK, "Event", IMAGE, "Double rewards", fbListener);
		answer(game, "Continue");
		sharedPayload("https://login.auvng.share.example/share.php/");
		answer(game, "Post");
		assertTrue(heard.get(3).startsWith("shared "));
	}

	@Test
	public void sharesTheGivenPhotoAfterLogin() throws Exception {
		// The share screen reports the photo as a bitmap with the given caption, and carries the
		// bitmap as an extra.
		M6_LoginManager.sharePhotoToFacebook(game, photo(game.getCacheDir(), "castle.jpg", 400, 300).getPath(), "My castle");
		answer(game, "Continue");
		assertTrue(screen().getStringExtra(FacebookActivity.EXTRA_TEXT).contains("Photo: bitmap, caption: My castle"));
		assertNotNull(screen().getParcelableExtra(FacebookActivity.EXTRA_BITMAP));
		answer(game, "Post");

		// ShareFBDialog shows the bitmap's share screen directly, with no login step.
		M6_LoginManager.ShareFBDialog(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888), game);
		assertNotNull(screen().getParcelableExtra(FacebookActivity.EXTRA_BITMAP));
	}

	@Test
	public void shareLinkLogsInThenSharesTheSignedLink() throws Exception {
		// FBShareLink signs its link under its own host prefix, different from the one
		// M6_LoginManager uses.
		FBShareLink.getInstance().FacebookShareLink(game, LINK, "Event", IMAGE, "Double rewards", fbListener);
		answer(game, "Continue");
		sharedPayload("https://login.auvng.g6.example/share.php/");
		answer(game, "Post");
		assertTrue(heard.toString(), heard.size() == 1 && heard.get(0).startsWith("shared "));

		// without a game login the link lacks the player, and the listener hears it
		M6_LoginConstants.removeCacheLogin(game);
		FBShareLink.getInstance().FacebookShareLink(game, LINK, "Event", IMAGE, "Double rewards", fbListener);
		answer(game, "Continue");
		assertEquals("[error Missing userID, error Missing sessionID]", heard.subList(1, 3).toString());
	}
}
