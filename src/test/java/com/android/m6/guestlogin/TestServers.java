package com.android.m6.guestlogin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.m6.guestlogin.utils.Utilities;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import standin.StandInServer;

/** Test support: a server behind m6.server, a configured activity, waiting for loopj's answers, finding views. */
public final class TestServers {

	/** The stand-in server, with m6.server pointing at it. */
	public static StandInServer standIn() throws IOException {
		StandInServer server = StandInServer.start(0);
		System.setProperty("m6.server", server.url());
		return server;
	}

	/** An activity with the SDK's configuration stored, as M6_LoginManager.initSDK stores it. */
	public static Activity configuredActivity() throws IOException {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		Utilities.parse(act, act.getAssets().open("VNGConfiguration.ref"));
		return act;
	}

	/** Idles the main looper, where the server's answers come back, until done holds (60 s at most: a loaded CI machine). */
	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		for (shadowOf(Looper.getMainLooper()).idle(); !done.call(); shadowOf(Looper.getMainLooper()).idle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	public static <T extends View> T find(Dialog dialog, Class<T> type) {
		return find(dialog.getWindow().getDecorView(), type);
	}

	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * A server behind m6.server that records each form post (a body that is no form, such as an upload, as far as it
	 * reads) and answers the given statuses in turn (the last repeats).
	 */
	public static final class Recorder {
		public final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		private final HttpServer server;

		public Recorder(final String body, final int... statuses) throws IOException {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", exchange -> {
				Map<String, String> form = new HashMap<String, String>();
				try {
					for (String pair : read(exchange.getRequestBody()).split("&"))
						if (pair.contains("="))
							form.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
									URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
				} catch (IllegalArgumentException noForm) {
				}
				int status = statuses[Math.min(posts.size(), statuses.length - 1)];
				posts.add(form);
				exchange.sendResponseHeaders(status, body.isEmpty() ? -1 : body.length());
				exchange.getResponseBody().write(body.getBytes("UTF-8"));
				exchange.close();
			});
			server.start();
			System.setProperty("m6.server", "http://127.0.0.1:" + server.getAddress().getPort());
		}

		public void stop() {
			server.stop(0);
		}

		private static String read(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0; )
				out.write(chunk, 0, n);
			return out.toString("UTF-8");
		}
	}
}
