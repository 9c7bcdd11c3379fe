package vn.com.quadeno.social;

import static org.junit.Assert.assertNotNull;
import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.TestServers;
import com.android.m6.guestlogin.listener.M6_FBShareTaskCompleted;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.android.m6.guestlogin.utils.Utilities;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.netease.ntunisdk.unisdk4UnityPlugin.AndroidPlugin;
import com.netease.ntunisdk.unisdk4UnityPlugin.FBShareLink;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import vn.com.quadeno.fbsocial.FBSocialManagement;

/**
 * The social tests' start: the stand-in server on a free port (m6.server), a game activity that has read the config
 * asset as M6_LoginManager's init does and holds the storage permissions, and what the game's listener hears.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SocialTestBase {
	protected StandInServer server;
	protected Activity game;
	protected final List<String> heard = new ArrayList<String>();

	@Before
	public void startServerAndGame() throws Exception {
		server = TestServers.standIn();
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		UnityPlayer.currentActivity = game;
		Utilities.parse(game, game.getAssets().open("VNGConfiguration.ref"));
		// on Wi-Fi; Robolectric's network has no type name
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		// the Facebook state that the game keeps between calls
		FBSocialManagement.sCallbackManager = FBShareLink.sCallbackManager = M6_LoginManager.sCallbackManager = null;
		LoginManager.getInstance().logOut();
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("m6.server");
	}

	/** The game's activity: like XiuWuActivity, it hands activity results to AndroidPlugin. */
	public static class GameActivity extends Activity {
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			AndroidPlugin.HandleOnActivityResult(requestCode, resultCode, data);
		}
	}

	/** The game's Facebook share listener: "shared <post id>", "cancel" or "error <message>". */
	protected final M6_FBShareTaskCompleted fbListener = new M6_FBShareTaskCompleted() {
		public void onSuccess(Sharer.Result result) { heard.add("shared " + result.getPostId()); }
		public void onCancel() { heard.add("cancel"); }
		public void onError(FacebookException error) { heard.add("error " + error.getMessage()); }
	};

	/** The game's listener: "complete <json>", "failure <code> <message>" or "cancel". */
	protected final SocialTaskCompleted listener = new SocialTaskCompleted() {
		public void onComplete(JSONObject data) { heard.add("complete " + data); }
		public void onFailure(String code, String message) { heard.add("failure " + code + " " + message); }
		public void onCancel() { heard.add("cancel"); }
	};

	protected String awaitHeard() throws Exception {
		await(() -> !heard.isEmpty());
		return heard.get(heard.size() - 1);
	}

	/** Waits for the next activity of that class to be started, and creates it as Android would. */
	public static <T extends Activity> T open(Class<T> screen) throws Exception {
		Intent[] started = new Intent[1];
		await(() -> {
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
					started[0] = next;
					return true;
				}
			return false;
		});
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/** What a test does on a screen that answers for a result. */
	public interface Action {
		void on(Activity screen) throws Exception;
	}

	/** Taps the button with that text on the screen that `from` started for a result (see answer(Activity, Action)). */
	public static void answer(Activity from, final String button) throws Exception {
		answer(from, screen -> click(screen.getWindow().getDecorView(), button));
	}

	/**
	 * Opens the screen that `from` started for a result (a Zalo or Facebook stand-in screen, a picker), does the action
	 * on it (null: it answers by itself), and hands the answer back to `from`.
	 */
	public static void answer(Activity from, Action action) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("no screen started for a result", request);
		for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null && !started.filterEquals(request.intent); )
			;
		Activity screen = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class), request.intent).setup().get();
		if (action != null)
			action.on(screen);
		shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
			if (view instanceof Button) {
				view.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		fail("no button " + text);
	}

	/** A JPEG photo of that size in the folder. */
	protected static File photo(File folder, String name, int width, int height) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.rgb(40, 120, 200));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
