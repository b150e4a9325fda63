package com.evrelia.idriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evrelia.idriver.util.ServerConfig;
import com.evrelia.idriver.util.ServerUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import center.CenterServer;

/** Test helper: a fresh stand-in center server for each test, and the host's part of Android. */
public class Center {
	static CenterServer server;

	/** Starts a fresh server from the seed, points the app at it and lets sounds play. */
	public static CenterServer start() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = CenterServer.start(0);
		ServerConfig.HOST = server.base();
		ServerUtil.serviceCenterInfo = null;
		ServerUtil.ver = "1.0"; // InitActivity sets it from the manifest at every start
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1, 0));
		return server;
	}

	/** GET /admin/op?query on the server: what passengers and the center's staff do. */
	public static String admin(String op, String query) throws Exception {
		try (InputStream in = new URL(server.base() + "/admin/" + op + "?" + query).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** Logs the seed driver in as LogininActivity does. */
	public static void login(String phone, String pwd) {
		if (!ServerUtil.Login(phone, pwd)) {
			throw new AssertionError("login failed for " + phone);
		}
	}

	/** Runs the main looper until the condition holds, giving background threads time. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	/** The host's part: creates the activity that the app started last, as Android would. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started");
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
