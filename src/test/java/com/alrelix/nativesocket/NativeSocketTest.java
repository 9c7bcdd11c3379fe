/*
 * Tests MHttpClientMgr and NettyClient against loopback servers under Robolectric, checking that
 * each reports its results as messages in UnityPlayer.sentMessages. setUp gives UnityPlayer a
 * fresh activity and an empty message list, and tearDown stops whichever server the test started.
 * The HTTP tests cover GET, POST and DELETE, a 404, a body cut short and a refused port. The TCP
 * test connects to an echo thread, then sends, receives and closes. It then checks that the event
 * loop threads end and that a chunk passed to the read handler is released.
 */
package com.alrelix.nativesocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeSocketTest {
	/**
	 * Both fields are set only by the test that needs them and stay null otherwise, which is why
	 * tearDown checks them for null.
	 */
	private HttpServer http;
	private ServerSocket echo;

	@Before
	public void setUp() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Emptied so that a message left from an earlier test cannot satisfy awaitMessage.
		UnityPlayer.sentMessages.clear();
	}

	@After
	public void tearDown() throws Exception {
		if (http != null) http.stop(0);
		if (echo != null) echo.close();
	}

	/** Waits until Unity got gameObject.method(arg), idling the main looper that the callbacks post to. */
	private void awaitMessage(String gameObject, String method, String arg) throws InterruptedException {
		// 3000 rounds with a 20 ms sleep each allow at least 60 seconds of waiting before the
		// AssertionError.
		for (int i = 0; i < 3000; i++) {
			// Idling runs every callback posted since the last round; without it nothing posted to
			// the main looper would reach sentMessages.
			shadowOf(Looper.getMainLooper()).idle();
			// The list is locked while it is scanned, because other threads may append to it
			// meanwhile.
			synchronized (UnityPlayer.sentMessages) {
				for (String[] m : UnityPlayer.sentMessages) {
					// The whole triple must match, so the same method with another argument, such
					// as a different client id, does not count.
					if (Arrays.equals(m, new String[]{gameObject, method, arg})) return;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + gameObject + "." + method + "(" + arg + ")");
	}

	/**
	 * Registers client id, sets its URL and method, and starts the request, with a body only when
	 * one is given. It waits for the callback carrying that id and returns "status:body". For
	 * example, GET /items gives "OK:GET /items ", and a failed request gives ":null" because
	 * EndGetData returns null.
	 */
	private String request(int id, String url, String method, byte[] body) throws Exception {
		MHttpClientMgr mgr = MHttpClientMgr.GetInstance();
		mgr.AddMHttpClient(id);
		mgr.SetUrl(id, url);
		mgr.SetMethod(id, method);
		if (body != null) {
			mgr.SetContentType(id, "text/plain");
			mgr.BeginGetResponsePost(id, body);
		} else {
			mgr.BeginGetResponse(id);
		}
		// The callback's argument is the client id as text, which tells apart requests made under
		// different ids.
		awaitMessage("ClientNetwork", "HttpCallback", String.valueOf(id));
		byte[] data = mgr.EndGetData(id);
		return mgr.GetStatusCode(id) + ":" + (data == null ? null : new String(data, "UTF-8"));
	}

	@Test
	public void httpGetPostDeleteCallBackUnityWithStatusAndBody() throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = ex.getRequestBody();
				// Reads the request body one byte at a time until read returns -1.
				for (int b; (b = in.read()) != -1; ) body.write(b);
				// The reply echoes method, path and body. A POST to /items with "hello" therefore
				// returns "POST /items hello".
				byte[] reply = (ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + body).getBytes("UTF-8");
				// "/cut" promises more bytes than it sends: the connection drops mid-body
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200,
						reply.length + (ex.getRequestURI().getPath().equals("/cut") ? 100 : 0));
				// For /cut the declared length is 100 bytes longer than what is written, so the
				// client sees the stream end early.
				ex.getResponseBody().write(reply);
				ex.close();
			}
		});
		http.start();
		String base = "http://127.0.0.1:" + http.getAddress().getPort();

		// A GET sends no body, so the echo ends with a space after the path.
		assertEquals("OK:GET /items ", request(1, base + "/items", "GET", null));
		assertEquals("OK:POST /items hello", request(2, base + "/items", "POST", "hello".getBytes("UTF-8")));
		assertEquals("OK:DELETE /items/2 ", request(3, base + "/items/2", "DELETE", null));
		// A 404 and the truncated /cut response both come back as an empty status and null data.
		assertEquals(":null", request(4, base + "/missing", "GET", null));
		assertEquals(":null", request(6, base + "/cut", "GET", null));
	}

	@Test
	public void httpRefusedPortStillCallsBack() throws Exception {
		// Binding port 0 picks a free loopback port; closing it at once leaves a port that refuses
		// the connection.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = closed.getLocalPort();
		closed.close();
		// Even a refused connection must produce the HttpCallback, or request would wait until it
		// throws.
		assertEquals(":null", request(5, "http://127.0.0.1:" + port + "/", "GET", null));
	}

	@Test
	public void tcpConnectSendReceiveAndClose() throws Exception {
		// Backlog 1. The thread accepts one connection and writes each chunk back until read
		// returns -1 or 0. An IOException, as when tearDown closes the socket, just ends the
		// thread.
		echo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (Socket s = echo.accept()) {
					InputStream in = s.getInputStream();
					OutputStream out = s.getOutputStream();
					byte[] buf = new byte[256];
					for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
				} catch (java.io.IOException ignored) {
				}
			}
		}).start();
		NettyClient client = NettyClient.GetInstance();
		// The first argument is the Unity object; the other four are the methods used for connect,
		// send, receive and close. The arguments checked below, such as "channelActive", come from
		// the client.
		client.SetCallback("Net", "OnConnect", "OnSend", "OnRecv", "OnClose");

		client.connect("127.0.0.1", echo.getLocalPort());
		awaitMessage("Net", "OnConnect", "channelActive");
		assertTrue(client.Connected());
		client.Send(new byte[]{7, 8, 9});
		awaitMessage("Net", "OnSend", "write");
		// Recv is called only after OnSend has arrived. The echo returns the three bytes written,
		// so GetRecvBuffer must hold exactly 7, 8, 9.
		client.Recv();
		awaitMessage("Net", "OnRecv", "channelRead");
		assertTrue(client.GetIsReceiveDone());
		assertArrayEquals(new byte[]{7, 8, 9}, client.GetRecvBuffer());
		client.Close();
		awaitMessage("Net", "OnClose", "channelInactive");

		// a refused attempt: its event loop threads end too, as do the closed channel's
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		// Connected is checked as soon as connect returns, so the refused attempt must already
		// read as not connected.
		client.connect("127.0.0.1", closed.getLocalPort());
		assertFalse(client.Connected());
		// Polls up to 1000 times at 20 ms, about 20 seconds, for the threads of both the closed
		// channel and the refused attempt to end.
		for (int i = 0; i < 1000 && eventLoopThreads() > 0; i++) Thread.sleep(20);
		assertEquals(0, eventLoopThreads());

		// each chunk read goes back to its pool
		ByteBuf chunk = Unpooled.copiedBuffer(new byte[]{1, 2});
		// The handler is called directly with a null context. A refCnt of 0 afterwards shows that
		// channelRead released the buffer it was given.
		new NettyClientInHandler().channelRead(null, chunk);
		assertEquals(0, chunk.refCnt());
	}

	/**
	 * Counts live threads in the whole JVM whose names start with Netty's default
	 * NioEventLoopGroup prefix.
	 */
	private static int eventLoopThreads() {
		int count = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getName().startsWith("nioEventLoopGroup")) count++;
		}
		return count;
	}
}
