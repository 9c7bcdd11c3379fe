/*
 * Tests start each Zalo flow through ZLSocialManagement and then walk its screens: open waits for
 * the started activity and builds it, tap clicks a view and runs the main looper, and answer plays
 * a screen started for a result. Outcomes reach the game's listener as strings in `heard`. Some
 * tests build the pickers directly from pickTwo's intent to reach cases the flows do not produce,
 * such as no selection or no count. Two tests replace the server with a Recorder whose status list
 * fails a later step. Native graphics mode makes the JPEG encoding and decoding of the photos run
 * for real.
 */
package vn.com.quadeno.social;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.m6.guestlogin.TestServers;
import com.android.m6.guestlogin.utils.Item;
import com.quadeno.mb.sdk.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.entity.enums.EFriendsType;

/**
 * Invite Zalo friends with a photo, share a photo to one's own feed, send an image message: the upload screen, the
 * photo folder grid and the friend pickers of the openapi stack. The stand-in gives the Zalo user 1234567 99 friends,
 * a third of whom play the game.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZaloPhotoShareTest extends SocialTestBase {
	/**
	 * A folder in the cache dir, refilled before each test with two JPEGs of different sizes.
	 */
	private File album;

	@Before
	public void zaloLoginAndPhotos() throws Exception {
		// Stores a Zalo login for user 1234567 on channel ZL_VN, so every flow runs as that user.
		M6_LoginConstants.storeChannelLogin(game, "1234567", "s1", "1234567.9af3", "ZL_VN", "1234567");
		album = new File(game.getCacheDir(), "album");
		photo(album, "beach.jpg", 800, 600);
		photo(album, "party.jpg", 300, 300);
	}

	/**
	 * Idling the main looper after the click runs the work it posted before the test checks
	 * anything.
	 */
	private static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks a row view made by the adapter for position 0, then returns that friend's id so the
	 * test can find it in the "to" list of the answer.
	 */
	private static String firstFriendPicked(Activity picker) {
		ListView friends = (ListView) picker.findViewById(R.id.lvfriendlist);
		friends.getAdapter().getView(0, null, friends).performClick();
		return ((Item) friends.getAdapter().getItem(0)).getUserID();
	}

	@Test
	public void invitesFriendsWithAPhotoPickedFromAFolder() throws Exception {
		// A folder path rather than a file, so the upload screen lets the player pick a photo from
		// that folder.
		ZLSocialManagement.getInstance().ZaloInviteFriend(game, EFriendsType.APP_NON_USERS, album.getPath(), "Join me", listener);
		final UploadPhotoActivity upload = open(UploadPhotoActivity.class);
		tap(upload, R.id.btnloadphoto);
		// The folder grid lists both photos; clicking position 1 picks the second and answers the
		// upload screen.
		answer(upload, screen -> {
			GridView grid = (GridView) screen.findViewById(R.id.gridView1);
			assertEquals(2, grid.getAdapter().getCount());
			grid.getAdapter().getView(1, null, grid).performClick();
		});
		tap(upload, R.id.btnUploadphoto);

		ZaloInviteFriendActivity picker = open(ZaloInviteFriendActivity.class);
		// the first page holds the six friends of ten who do not play; scrolling to the end loads the others
		ListView friends = (ListView) picker.findViewById(R.id.lvfriendlist);
		// Each pass selects the last row and advances the looper one second so the next page can
		// load. The wait ends when all 66 non-players (two thirds of 99) are listed.
		await(() -> {
			friends.setSelection(friends.getAdapter().getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return friends.getAdapter().getCount() == 66;
		});
		String friend = firstFriendPicked(picker);
		tap(picker, R.id.btninvite);
		String answer = awaitHeard();
		// The post id begins with the user id and an underscore, and "to" holds only the friend
		// picked.
		assertTrue(answer, answer.startsWith("complete {\"error\":0,\"result\":{\"id\":\"1234567_"));
		assertTrue(answer, answer.endsWith("\"to\":[\"" + friend + "\"]}}"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void sharesAPhotoToOnesOwnFeed() throws Exception {
		File beach = new File(album, "beach.jpg");
		// Given a file path, the upload screen starts with the message filled in and hides the
		// load button.
		ZLSocialManagement.getInstance().ZaloShareFeed(game, "Sunny day", beach.getPath(), listener);
		UploadPhotoActivity upload = open(UploadPhotoActivity.class);
		assertEquals("Sunny day", ((EditText) upload.findViewById(R.id.etmgs)).getText().toString());
		assertEquals(View.GONE, upload.findViewById(R.id.btnloadphoto).getVisibility());
		tap(upload, R.id.btnUploadphoto);
		// The id is the user id, an underscore and hex digits, and "to" is the player's own id.
		assertTrue(awaitHeard().matches("complete \\{\"error\":0,\"result\":\\{\"id\":\"1234567_[0-9a-f]+\",\"to\":\\[\"1234567\"]}}"));
		assertTrue(upload.isFinishing());
	}

	@Test
	public void sendsAnImageMessageToPlayingFriends() throws Exception {
		ZLSocialManagement.getInstance().ZaloSendImageMgs(game, EFriendsType.APP_USERS, "Beat my score", new File(album, "party.jpg").getPath(), listener);
		tap(open(UploadPhotoActivity.class), R.id.btnUploadphoto);
		ZaloSendImageMgsActivity picker = open(ZaloSendImageMgsActivity.class);
		// the first 50 friends hold 17 players
		assertEquals(17, ((ListView) picker.findViewById(R.id.lvfriendlist)).getAdapter().getCount());
		String friend = firstFriendPicked(picker);
		// Sending to the picked friend finishes with that friend alone in "to".
		tap(picker, R.id.btnSend);
		assertTrue(awaitHeard().endsWith("\"to\":[\"" + friend + "\"]}}"));
	}

	@Test
	public void theOtherFormsOpenTheirScreens() throws Exception {
		// The forms without a photo open the upload screen marked by the "ischeck" extra: "invite"
		// here, "sendimagemgs" next.
		ZLSocialManagement.getInstance().ZaloInviteFriend(game, listener);
		assertEquals("invite", open(UploadPhotoActivity.class).getIntent().getStringExtra("ischeck"));
		ZLSocialManagement.getInstance().ZaloSendImageMgs(game, listener);
		assertEquals("sendimagemgs", open(UploadPhotoActivity.class).getIntent().getStringExtra("ischeck"));
		// a photo file is uploaded at once, and the picker shows the four players of the first ten friends
		ZLSocialManagement.getInstance().ZaloInviteFriend(game, EFriendsType.APP_USERS, new File(album, "party.jpg").getPath(), "Join me", listener);
		// The adapter count is one more than the four players.
		assertEquals(4 + 1, ((ListView) open(ZaloInviteFriendActivity.class).findViewById(R.id.lvfriendlist)).getAdapter().getCount());
	}

	/** What a friend picker is opened with: two friends who do not play, and a photo. */
	private static Intent pickTwo() {
		ArrayList<Item> two = new ArrayList<Item>();
		two.add(new Item("Zalo user 1", "", "1", "false", false));
		two.add(new Item("Zalo user 2", "", "2", "false", false));
		// Two non-playing friends, photo id "1" and friends type "user_not_used_app". Tests add
		// count, islatestitem or mgs as needed.
		return new Intent().putParcelableArrayListExtra("friendlist", two).putExtra("photoID", "1").putExtra("efriendstype", "user_not_used_app");
	}

	@Test
	public void refusesAnEmptyMessageNoPhotoAndAnEmptySelection() throws Exception {
		ZLSocialManagement.getInstance().ZaloShareFeed(game, listener);
		UploadPhotoActivity upload = open(UploadPhotoActivity.class);
		// An empty message sets an error on the field and uploads nothing.
		tap(upload, R.id.btnUploadphoto);
		assertEquals("This field cannot empty!", ((EditText) upload.findViewById(R.id.etmgs)).getError().toString());
		((EditText) upload.findViewById(R.id.etmgs)).setText("Hello");
		tap(upload, R.id.btnUploadphoto);
		assertEquals("Please choose photo from your device!", ShadowToast.getTextOfLatestToast());
		// without a folder the picker is the system's: a picked file Uri gives the photo
		tap(upload, R.id.btnloadphoto);
		// Without a folder, the load button starts the system chooser for a result. Handing it a
		// file Uri gives the upload its photo.
		Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(album, "party.jpg"))));
		tap(upload, R.id.btnUploadphoto);
		assertTrue(awaitHeard().startsWith("complete {\"error\":0"));

		Intent pick = pickTwo().putExtra("count", "2").putExtra("islatestitem", "true").putExtra("mgs", "Hi");
		// A copy of the intent, so this picker and the sender below are not built from one Intent
		// object.
		tap(Robolectric.buildActivity(ZaloInviteFriendActivity.class, new Intent(pick)).setup().get(), R.id.btninvite);
		assertEquals(game.getString(R.string.mto_msg_zl_invite), ShadowToast.getTextOfLatestToast());
		Activity sender = Robolectric.buildActivity(ZaloSendImageMgsActivity.class, pick).setup().get();
		tap(sender, R.id.btnSend);
		assertEquals("Please choose at least one user to send image message!", ShadowToast.getTextOfLatestToast());
		// Neither picker with nothing selected reaches the listener, so only the share's answer is
		// in `heard`.
		assertEquals(1, heard.size());

		ZLSocialManagement.getInstance().ZaloShareFeed(game, listener);
		// Closing the upload screen reports a failure with code -100.
		tap(open(UploadPhotoActivity.class), R.id.ivclose);
		assertEquals("failure -100 User cancels to share photo", heard.get(1));
	}

	@Test
	public void aPathThatHoldsNoImageLeavesThePhotoToPick() throws Exception {
		File notes = new File(game.getCacheDir(), "notes.txt");
		Files.write(notes.toPath(), "no photo".getBytes("UTF-8"));
		ZLSocialManagement.getInstance().ZaloShareFeed(game, "Sunny day", notes.getPath(), listener);
		UploadPhotoActivity upload = open(UploadPhotoActivity.class);
		// A file that is not an image leaves the photo unset, so the load button stays visible and
		// upload is refused.
		assertEquals(View.VISIBLE, upload.findViewById(R.id.btnloadphoto).getVisibility());
		tap(upload, R.id.btnUploadphoto);
		assertEquals("Please choose photo from your device!", ShadowToast.getTextOfLatestToast());
		// a photo file given to the invite is uploaded at once: this one is refused
		ZLSocialManagement.getInstance().ZaloInviteFriend(game, EFriendsType.APP_USERS, notes.getPath(), "Join me", listener);
		// The refusal comes as a toast with its own view. The wait lasts until that view and its
		// error text exist.
		await(() -> ShadowToast.getLatestToast().getView() != null && ShadowToast.getLatestToast().getView().findViewById(R.id.tvErrorMgs) != null);
		assertEquals("Image path: " + notes.getPath() + " is not an image!",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvErrorMgs)).getText().toString());
		// a folder that is gone shows an empty grid
		Activity folder = Robolectric.buildActivity(PhotoFolderActivity.class, new Intent().putExtra("imagepath", new File(album, "gone").getPath())).setup().get();
		// A folder that does not exist gives the grid no items.
		assertEquals(0, ((GridView) folder.findViewById(R.id.gridView1)).getAdapter().getCount());
	}

	@Test
	public void pickersOpenedWithoutMessageCountOrListenerStillSend() throws Exception {
		// With no listener set, the pickers must still send and close.
		ZLSocialManagement.socialzalotaskcomplete = null;
		// without a count the list does not page
		Activity inviter = Robolectric.buildActivity(ZaloInviteFriendActivity.class, pickTwo()).setup().get();
		firstFriendPicked(inviter);
		tap(inviter, R.id.btninvite);
		await(inviter::isFinishing);
		Activity sender = Robolectric.buildActivity(ZaloSendImageMgsActivity.class, pickTwo()).setup().get();
		firstFriendPicked(sender);
		tap(sender, R.id.btnSend);
		await(sender::isFinishing);
	}

	@Test
	public void aFriendListOrInviteThatFailsReachesTheListenerAndClosesTheScreen() throws Exception {
		// a server that takes the code, gives a token and takes the photo, then fails
		TestServers.Recorder zalo = new TestServers.Recorder("{\"error\":0,\"data\":{\"uid\":\"1234567\"},\"access_token\":\"t\",\"result\":\"5\"}", 200, 200, 200, 503);
		ZLSocialManagement.getInstance().ZaloSendImageMgs(game, EFriendsType.APP_USERS, "Beat my score", new File(album, "party.jpg").getPath(), listener);
		UploadPhotoActivity upload = open(UploadPhotoActivity.class);
		tap(upload, R.id.btnUploadphoto);
		// The failed friend list reaches the listener as code -1, and the upload screen is closed.
		assertEquals("failure -1 Error in get zalo friends list", awaitHeard());
		assertTrue(upload.isFinishing());
		Activity inviter = Robolectric.buildActivity(ZaloInviteFriendActivity.class, pickTwo().putExtra("count", "2").putExtra("islatestitem", "true")
				.putExtra("mgs", "Hi")).setup().get();
		// Inviting all makes one more request. The Recorder is stopped only after the second
		// answer has been heard.
		tap(inviter, R.id.btninviteall);
		await(() -> heard.size() == 2);
		zalo.stop();
		assertTrue(heard.get(1), heard.get(1).startsWith("failure -1 "));
		assertTrue(inviter.isFinishing());
	}
}
