/*
 * Each case starts a share through FBSocialManagement, reads the image path from the intent that
 * FacebookActivity is started with for result, answers that screen, and waits for fbListener's
 * record in heard. Gallery picks go through FBActivityHandling, which starts a chooser and
 * forwards its result. Screenshots are rendered with native graphics so that pixel colours can be
 * checked.
 */
package vn.com.quadeno.fbsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.FacebookActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import vn.com.quadeno.entity.enums.EImageType;
import vn.com.quadeno.social.SocialTestBase;

/**
 * Facebook photo share: FBSocialManagement shares a photo file, a photo picked from the gallery, or a screenshot of the
 * game, and the game hears the result through AndroidPlugin.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookPhotoShareTest extends SocialTestBase {

	/** The photo that the Facebook share screen shows. */
	private String sharedImage() {
		// The intent is peeked rather than taken, so it stays queued.
		return shadowOf(game).peekNextStartedActivityForResult().intent.getStringExtra(FacebookActivity.EXTRA_IMAGE);
	}

	@Test
	public void sharesAPhotoFile() throws Exception {
		File castle = photo(game.getCacheDir(), "castle.jpg", 400, 300);
		FBSocialManagement.sharePhotoToFacebook(game, castle.getPath(), "My castle", fbListener);
		assertEquals(castle.getPath(), sharedImage());
		answer(game, "Post");
		// A successful share reports "shared" followed by a 16-digit id.
		assertTrue(awaitHeard().matches("shared \\d{16}"));
	}

	@Test
	public void sharesAPhotoPickedFromTheGallery() throws Exception {
		File castle = photo(game.getCacheDir(), "castle.jpg", 400, 300);
		FBSocialManagement.sharePhotoToFacebook(game, EImageType.LOCAL_STORAGE, null, "My castle", fbListener);
		Activity picker = open(FBActivityHandling.class);
		Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
		// The picked file comes back as a file URI in the result data. FBActivityHandling then
		// finishes, and the share screen gets the file's path.
		shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(castle)));
		assertTrue(picker.isFinishing());
		assertEquals(castle.getPath(), sharedImage());
		answer(game, "Cancel");
		assertEquals("cancel", awaitHeard());

		FBSocialManagement.sharePhotoToFacebook(game, EImageType.LOCAL_STORAGE, null, "My castle", fbListener);
		picker = open(FBActivityHandling.class);
		// A cancelled chooser, with no data, is reported at index 1 as an error rather than as a
		// cancel.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("error User cancels to pick a photo", heard.get(1));
	}

	@Test
	public void sharesAScreenshotWithAViewDrawnOverIt() throws Exception {
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		FrameLayout screen = new FrameLayout(game);
		screen.setBackgroundColor(Color.WHITE);
		TextView badge = new TextView(game);
		badge.setText("New record!");
		badge.setBackgroundColor(Color.YELLOW);
		screen.addView(badge, new FrameLayout.LayoutParams(200, 100));
		// The screen is white with a 200 by 100 yellow badge at the top left. Idling lays the
		// views out before the capture.
		game.setContentView(screen);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		FBSocialManagement.sharePhotoToFacebook(game, EImageType.SCREENSHOT_CAPTURE, badge, "Look", fbListener);
		Bitmap shot = BitmapFactory.decodeFile(sharedImage());
		// the game is darkened, the badge drawn over it as it is
		assertEquals(Color.YELLOW, shot.getPixel(100, 50));
		// Pixel (100, 50) lies inside the badge and stays pure yellow. The bottom-right corner is
		// white darkened to grey 0x99, which is 153 of 255 per channel, or 60 percent.
		assertEquals(Color.rgb(0x99, 0x99, 0x99), shot.getPixel(shot.getWidth() - 1, shot.getHeight() - 1));
		answer(game, "Post");
		assertTrue(awaitHeard().startsWith("shared "));
	}

	@Test
	public void aMissingPhotoIsAnError() throws Exception {
		FBSocialManagement.sharePhotoToFacebook(game, "", "Nothing", fbListener);
		// An empty path fails at once, with no screen to answer.
		assertEquals("error Local image path not found!", heard.get(0));
		FBSocialManagement.sharePhotoToFacebook(game, "/no/such/photo.jpg", "Nothing", fbListener);
		// For a path to a file that does not exist, the error arrives only after the share screen
		// is answered with a null action.
		answer(game, (Action) null);
		assertEquals("error The photo /no/such/photo.jpg is not an image file", awaitHeard());
	}

	/** A file that is no image decodes to null; a result forwarded before any share is ignored. */
	@Test
	public void noImageAndAnEarlyResultDoNotCrash() throws Exception {
		File notes = new File(game.getCacheDir(), "notes.jpg");
		java.nio.file.Files.write(notes.toPath(), "not an image".getBytes("UTF-8"));
		// new_decode is called directly on a text file named .jpg.
		assertNull(FBSocialManagement.new_decode(notes, 1));
		// onActivityResult is called on a fresh FBSocialManagement with no share in progress. The
		// test passes if the call returns without throwing.
		new FBSocialManagement().onActivityResult(game, 64206, Activity.RESULT_OK, new Intent());
	}
}
