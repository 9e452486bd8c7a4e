/*
 * Runs the util Common helpers and AsyncImageLoader against a local HttpServer that the app's HTTP
 * traffic is routed to. Before each test the server is started on a free loopback port, the proxy
 * port property is pointed at it, and each request it answers is logged in seen. The tests then
 * check what was sent, what came back, and, by counting seen, how many requests a file-cached
 * image download needed.
 */
package com.zb.doocare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;
import com.zb.doocare.util.AsyncImageLoader;
import com.zb.doocare.util.Common;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

/** The util/Common helpers and the image loader's file cache, against a listener of the test's own. */
public class CommonTest extends ShopTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer listener;
	/** "host path body" of every request the listener saw. */
	private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void listen() throws Exception {
		// A 30x20 PNG is encoded once, so each .png request gets the same bytes and the width
		// check in the cache test has a known value.
		BufferedImage img = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		// Port 0 lets the system pick a free port, which is then copied into http.proxyPort.
		listener = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		listener.createContext("/", ex -> {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1;) {
				body.write(b);
			}
			// The URI host is logged, not the listener's own address, so the tests can check which
			// server the app addressed.
			seen.add(ex.getRequestURI().getHost() + " " + ex.getRequestURI().getPath() + " " + body);
			byte[] reply = ex.getRequestURI().getPath().endsWith(".png") ? png.toByteArray()
					: "{\"code\":1,\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, reply.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply);
			}
		});
		listener.start();
		// the proxy setting now leads to this listener
		System.setProperty("http.proxyPort", String.valueOf(listener.getAddress().getPort()));
	}

	@After
	public void close() {
		listener.stop(0);
	}

	@Test
	public void versionFromManifest() {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(1, Common.getVerCode(app));
		assertEquals("1.0", Common.getVerName(app));
	}

	@Test
	public void postToServerSendsFormAndReturnsBodyOrNull() {
		List<NameValuePair> form = Arrays.<NameValuePair>asList(new BasicNameValuePair("act", "check"),
				new BasicNameValuePair("name", "小明"));
		// Non-ASCII values must reach the server as UTF-8 percent-encoding, as the expected body
		// shows.
		StringBuilder body = Common.post_to_server(form);
		assertEquals("{\"code\":1,\"message\":\"ok\"}", body.toString());
		assertEquals(Arrays.asList("203.0.113.10 /try_downloadFile_progress_server/index.php act=check&name=%E5%B0%8F%E6%98%8E"),
				seen);
		// With the listener stopped the request fails, and post_to_server must answer null instead
		// of a body.
		listener.stop(0);
		assertNull(Common.post_to_server(form));
	}

	@Test
	public void fileCacheSavesSecondDownload() {
		String url = "http://203.0.113.10/doocare/images/cached.png";
		Bitmap[] got = new Bitmap[2];
		int[] calls = { 0 };
		for (int k = 0; k < 2; k++) {
			// k is copied into an effectively final n so the callback lambda can use it, and the
			// one-element array lets the lambda raise the call count.
			int n = k;
			// A new loader each round keeps any in-memory cache from serving the second download,
			// so only the shared cache folder can.
			AsyncImageLoader loader = new AsyncImageLoader(RuntimeEnvironment.getApplication());
			loader.setCache2File(true);
			loader.setCachedDir(folder.getRoot().getPath());
			loader.downloadImage(url, true, (bitmap, u) -> {
				got[n] = bitmap;
				calls[0]++;
			});
			waitFor(() -> calls[0] == n + 1);
			assertNotNull(got[n]);
			assertEquals(30, got[n].getWidth());
		}
		// Two successful loads but one logged request means the second bitmap came from the file
		// cache.
		assertEquals(1, seen.size());
	}
}
