/*
 * Tests ZaloSocialMng's share, invite, message and friend-list features against a Zalo login that
 * is stored before each test. Each feature is called with EHandleType.API, which answers the
 * listener directly, or with EHandleType.UI, which shows a dialog. For UI calls the test finds
 * that dialog by a view id, fills it in and clicks its button. Every outcome lands in heard as
 * "complete <json>" or "failure <text>" and is read with awaitHeard after heard is cleared. Small
 * helpers fetch the friend list, wait for a dialog, pick a row and read the error popup.
 */
package vn.com.quadeno.zalosocial;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.m6.guestlogin.TestServers;
import com.quadeno.mb.sdk.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.social.ZaloInvitationModel;
import vn.com.quadeno.entity.social.ZaloSendMessageModel;
import vn.com.quadeno.entity.social.ZaloShareFeedModel;
import vn.com.quadeno.social.SocialTestBase;

/**
 * The Graph stack through ZaloSocialMng: share a link, invite friends, send a message, the friend list. The stand-in
 * gives the Zalo user 1234567 99 friends: 33 play the game, the 66 others can be invited.
 */
public class ZaloSocialMngTest extends SocialTestBase {
	/**
	 * The singleton, so every test and every call in a test use the same manager.
	 */
	private final ZaloSocialMng zalo = ZaloSocialMng.getInstance();

	@Before
	public void zaloLogin() {
		// Runs before each test, so every feature finds a ZL_VN login for user 1234567 unless a
		// test stores another.
		M6_LoginConstants.storeChannelLogin(game, "1234567", "s1", "1234567.9af3", "ZL_VN", "1234567");
	}

	private JSONArray friends(EFriendsType type) throws Exception {
		heard.clear();
		zalo.ZaloFriendsList(game, type, listener);
		// Removes the "complete " prefix before parsing, so a failure answer makes the JSON parse
		// throw.
		JSONObject list = new JSONObject(awaitHeard().substring("complete ".length()));
		// total_count must equal the array length as a string, e.g. 99 entries require "99".
		assertEquals(String.valueOf(list.getJSONArray("data").length()), list.getString("total_count"));
		return list.getJSONArray("data");
	}

	/** Waits for the dialog that shows a view of that id. */
	private static Dialog awaitDialog(int id) throws Exception {
		// A one-element array because the lambda can capture only effectively final locals, so it
		// writes its find into the array.
		final Dialog[] found = new Dialog[1];
		await(() -> {
			// Every poll scans all dialogs shown so far, and a later showing match replaces an
			// earlier one, so the last showing dialog that has the view wins.
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog.isShowing() && dialog.findViewById(id) != null)
					found[0] = dialog;
			return found[0] != null;
		});
		return found[0];
	}

	private static void pickFirst(Dialog dialog) {
		ListView list = (ListView) dialog.findViewById(R.id.alertSearchListView);
		// getView builds row 0 and clicks it, which stands for a tap on the first friend and
		// relies on the row's own click handler.
		list.getAdapter().getView(0, null, list).performClick();
	}

	@Test
	public void eachFeatureReachesItsListenerOnlyThroughZaloSocialMng() throws Exception {
		JSONArray all = friends(EFriendsType.ALL_FRIENDS);
		assertEquals(99, all.length());
		// The first friend of the full list is taken as someone who can be invited.
		String invitable = all.getJSONObject(0).getString("id");

		heard.clear();
		ZaloShareFeedModel post = new ZaloShareFeedModel();
		post.urlShare = "https://game.example/event";
		post.messageContext = "Come and play";
		zalo.shareFeed(game, EHandleType.API, post, listener);
		assertTrue(awaitHeard().matches("complete \\{\"id\":\"1234567_[0-9a-f]+\"}"));

		heard.clear();
		ZaloInvitationModel invite = new ZaloInvitationModel();
		// The recipients are a comma-terminated list of ids, and the answer echoes them as a JSON
		// array without the trailing comma.
		invite.to = new StringBuffer(invitable + ",");
		invite.messageContext = "Join me";
		zalo.inviteFriends(game, EHandleType.API, invite, listener);
		assertEquals("complete {\"to\":[\"" + invitable + "\"]}", awaitHeard());

		heard.clear();
		ZaloSendMessageModel message = new ZaloSendMessageModel();
		// Index 98 is the last of the 99 friends.
		message.to = new StringBuffer(all.getJSONObject(98).getString("id") + ",");
		message.messageContext = "Look";
		message.urlShare = "https://game.example/event";
		zalo.sendMessages(game, EHandleType.API, message, listener);
		assertEquals("complete {\"to\":[\"" + all.getJSONObject(98).getString("id") + "\"]}", awaitHeard());

		// If start does not throw, fail raises an AssertionError, which is an Error and not an
		// Exception, so it escapes the catch and the test fails.
		try {
			ZaloShareFeeds.getInstance().start(game, EHandleType.API, post, listener);
			fail("start called directly");
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("Violate Design Pattern!"));
		}
	}

	@Test
	public void shareDialogPostsASignedLinkToTheGamePage() throws Exception {
		// A GU_VN login, made the newest channel, so the share link must carry u42 and session42
		// rather than the Zalo user.
		M6_LoginConstants.storeChannelLogin(game, "u42", "session42", "", "GU_VN", "");
		M6_LoginConstants.set(game, "GU_VN", M6_LoginConstants.NEWEST_LOGIN_CHANNEL);
		ZaloShareFeedModel post = new ZaloShareFeedModel();
		post.urlShare = "https://game.example/event";
		post.urlImage = "https://game.example/event.png";
		post.title = "Event";
		post.description = "Double rewards";
		post.messageContext = "Come and play";
		zalo.shareFeed(game, EHandleType.UI, post, listener);
		Dialog share = awaitDialog(R.id.btnShare);
		String link = ((TextView) share.findViewById(R.id.tvLink)).getText().toString();
		String prefix = "https://login.auvng.games.example/share_zalo.php/";
		assertTrue(link, link.startsWith(prefix));
		// The link tail is URL-decoded twice, then Base64-decoded, and only then parsed as JSON.
		JSONObject payload = new JSONObject(new String(Base64.decode(Uri.decode(Uri.decode(link.substring(prefix.length()))), Base64.DEFAULT)));
		assertEquals("u42 session42 Event", payload.getString("uid") + " " + payload.getString("session") + " " + payload.getString("title"));
		assertTrue(payload.getString("sig").length() > 0);
		assertEquals("Come and play", ((EditText) share.findViewById(R.id.etContext)).getText().toString());

		share.findViewById(R.id.btnShare).performClick();
		// Clicking Share posts the link, and the dialog must close once the listener has heard the
		// result.
		assertTrue(awaitHeard().startsWith("complete {\"id\":\"1234567_"));
		assertTrue(!share.isShowing());
	}

	@Test
	public void inviteDialogChecksTheMessageAndTheChoiceThenInvites() throws Exception {
		ZaloInvitationModel invite = new ZaloInvitationModel();
		invite.messageContext = "Join me";
		zalo.inviteFriends(game, EHandleType.UI, invite, listener);
		final Dialog dialog = awaitDialog(R.id.btnInviteFriends);
		// The friend list loads asynchronously, so the test waits for the adapter before counting;
		// 66 is the number of friends who can be invited.
		await(() -> ((ListView) dialog.findViewById(R.id.alertSearchListView)).getAdapter() != null);
		assertEquals(66, ((ListView) dialog.findViewById(R.id.alertSearchListView)).getAdapter().getCount());

		// With a message but no friend picked, the click shows error_message_invite1.
		dialog.findViewById(R.id.btnInviteFriends).performClick();
		assertEquals(game.getString(R.string.error_message_invite1), popupText());
		((EditText) dialog.findViewById(R.id.etContext)).setText("");
		// With a friend picked and an empty message, the click shows error_message_invite0
		// instead; neither click reaches the listener.
		pickFirst(dialog);
		dialog.findViewById(R.id.btnInviteFriends).performClick();
		assertEquals(game.getString(R.string.error_message_invite0), popupText());
		assertTrue(heard.isEmpty());

		((EditText) dialog.findViewById(R.id.etContext)).setText("Join me");
		dialog.findViewById(R.id.btnInviteFriends).performClick();
		assertTrue(awaitHeard().matches("complete \\{\"to\":\\[\"\\d+\"]}"));
	}

	@Test
	public void messageDialogSendsTheLinkToTheChosenFriend() throws Exception {
		ZaloSendMessageModel message = new ZaloSendMessageModel();
		message.messageContext = "Look";
		message.urlShare = "https://game.example/event";
		zalo.sendMessages(game, EHandleType.UI, message, listener);
		final Dialog dialog = awaitDialog(R.id.btnSend);
		await(() -> ((ListView) dialog.findViewById(R.id.alertSearchListView)).getAdapter() != null);
		// The dialog shows the urlShare of the model in tvLink.
		assertEquals("https://game.example/event", ((TextView) dialog.findViewById(R.id.tvLink)).getText().toString());
		pickFirst(dialog);
		dialog.findViewById(R.id.btnSend).performClick();
		assertTrue(awaitHeard().matches("complete \\{\"to\":\\[\"\\d+\"]}"));
	}

	/** An invitation answered with a body that is not JSON reaches the listener as a failure. */
	@Test
	public void unreadableInvitationAnswerIsAFailure() throws Exception {
		ZaloInvitationModel invite = new ZaloInvitationModel();
		invite.to = new StringBuffer("1000000000000001,");
		invite.messageContext = "Join me";
		zalo.inviteFriends(game, EHandleType.API, invite, listener);
		TestServers.Recorder garbled = new TestServers.Recorder("<html>", 200);
		// The "<html>" body cannot be parsed as JSON, so the listener gets a failure string.
		assertTrue(awaitHeard().startsWith("failure "));
		garbled.stop();
	}

	/** The text of the error popup on top, which its OK closes. */
	private static String popupText() {
		// Reads the latest dialog and clicks its OK before returning, so the next error check
		// finds a new popup on top.
		Dialog popup = ShadowDialog.getLatestDialog();
		String text = ((TextView) popup.findViewById(R.id.confirm_context)).getText().toString();
		popup.findViewById(R.id.btnOk).performClick();
		return text;
	}
}
