/*
 * Builds the game activity, finds the 1x1 GLSurfaceView at the front of the Unity player, and
 * drives its renderer by hand with a proxy GL10 whose glGetString(GL_EXTENSIONS) returns a chosen
 * string. An empty answer must send nothing and leave the view attached. A real extension list
 * must reach CommonScript/PlatformMgr as GetGPUInfo, after which the view is removed from the
 * player. The gotGPUInfo flag is static and shared by all tests, so it is reset first and released
 * afterwards.
 */
package com.alrelix.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** GPU info: a 1x1 GL view on the player reads the GL extensions, sends them to Unity, and is removed. */
@RunWith(RobolectricTestRunner.class)
public class GpuInfoTest {

	@After
	public void releaseGpuWatcher() throws Exception {
		LifecycleBridgeTest.releaseGpuWatcherThread();
	}

	@Test
	public void theGlViewSendsTheExtensionsAndLeaves() throws Exception {
		Field gotGpuInfo = XiuWuGpuInfo.class.getDeclaredField("gotGPUInfo");
		gotGpuInfo.setAccessible(true);
		gotGpuInfo.setBoolean(null, false); // another test may have released the watcher
		XiuWuActivity game = Robolectric.buildActivity(XiuWuActivity.class).setup().get();
		UnityPlayer player = (UnityPlayer) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		GLSurfaceView probe = (GLSurfaceView) player.getChildAt(0);
		assertEquals(1, probe.getLayoutParams().width);
		assertEquals(1, probe.getLayoutParams().height);

		// Robolectric brings up no GL surface: the renderer gets what a GL driver reports, on this thread.
		Field rendererField = GLSurfaceView.class.getDeclaredField("mRenderer");
		rendererField.setAccessible(true);
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) rendererField.get(probe);
		UnityPlayer.sentMessages.clear();
		renderer.onSurfaceCreated(glReporting(""), null);
		// The sleep and idle give any posted or background work time to run, so the empty check
		// below means nothing was sent, not that nothing was sent yet.
		Thread.sleep(50);
		LifecycleBridgeTest.idle();
		assertTrue(UnityPlayer.sentMessages.isEmpty());
		assertEquals(probe, player.getChildAt(0));

		renderer.onSurfaceCreated(glReporting("GL_OES_depth24 GL_EXT_texture_filter_anisotropic"), null);
		assertArrayEquals(new String[]{"CommonScript/PlatformMgr", "GetGPUInfo", "GL_OES_depth24 GL_EXT_texture_filter_anisotropic"},
				UnityPlayer.sentMessages.get(0));
		// Removal is not immediate, so this polls every 10 ms for up to 6000 rounds, about one
		// minute, idling the main looper each time.
		for (int i = 0; i < 6000 && player.getChildCount() > 0; i++) {
			Thread.sleep(10);
			LifecycleBridgeTest.idle();
		}
		assertEquals(0, player.getChildCount());
	}

	private static GL10 glReporting(final String extensions) {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				// Every other GL call returns null; only glGetString asked for GL_EXTENSIONS gets
				// the chosen string.
				return method.getName().equals("glGetString") && (Integer) args[0] == GL10.GL_EXTENSIONS ? extensions : null;
			}
		});
	}
}
