package com.zb.doocare;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.zb.doocare.stub.ShopServer;
import com.zb.doocare.util.AsyncImageLoader;
import com.zb.doocare.util.HttpUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the stub shop server for each test and points the proxy setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

	protected ShopServer server;

	@Before
	public void startServer() {
		server = ShopServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// any stray plain socket goes to a dead local port
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", "1");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (AsyncTasks and threads finish off it). */
	public static void waitFor(Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out");
	}

	/** No AsyncTask running or queued and nothing left for the main looper. */
	protected static boolean settled() {
		return idle((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR) && shadowOf(Looper.getMainLooper()).isIdle();
	}

	private static boolean idle(ThreadPoolExecutor pool) {
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}

	/** Waits until AsyncImageLoader has no picture left to fetch and its callbacks have run. */
	protected static void picturesLoaded() throws Exception {
		Field f = AsyncImageLoader.class.getDeclaredField("POOL");
		f.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
		waitFor(() -> idle(pool));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Rebinds the row that shows position b to position a, whose picture is not fetched yet, and at
	 * once back to b, as a fast scroll does: a's late picture must stay out of b's row.
	 */
	protected static void latePictureStaysOut(Adapter adapter, View row, ViewGroup parent, int a, int b, int imageId)
			throws Exception {
		picturesLoaded();
		ImageView iv = row.findViewById(imageId);
		Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		adapter.getView(a, row, parent);
		adapter.getView(b, row, parent);
		picturesLoaded();
		assertSame(shown, ((BitmapDrawable) iv.getDrawable()).getBitmap());
	}

	/** The pull-to-refresh list's listener, called as a pull gesture would. */
	@SuppressWarnings("unchecked")
	protected static PullToRefreshBase.OnRefreshListener2<ListView> refreshListener(PullToRefreshBase<?> ptr)
			throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr);
	}

	/** Stores the seeded user as LoginActivity does. */
	protected static void login() {
		RuntimeEnvironment.getApplication().getSharedPreferences("user_data", Context.MODE_PRIVATE).edit()
				.putBoolean("is_login", true).putInt("userid", 1).putString("username", "13800000000").commit();
	}

	/** Asks the server directly, to see what a screen's act left there. */
	protected static JSONObject ask(String query) throws Exception {
		HttpResponse response = HttpUtils.send(0, "http://203.0.113.10/doocare/post.php?" + query, null);
		return new JSONObject(EntityUtils.toString(response.getEntity()));
	}
}
