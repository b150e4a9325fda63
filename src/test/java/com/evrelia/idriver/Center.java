package com.evrelia.idriver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.evrelia.idriver.service.PushService;
import com.evrelia.idriver.util.BaiduTTS;
import com.evrelia.idriver.util.ServerConfig;
import com.evrelia.idriver.util.ServerUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import center.CenterServer;

/** Test helper: a fresh stand-in center server for each test, and the host's part of Android. */
public class Center {
	static CenterServer server;

	/** Starts a fresh server from the seed, points the app at it, lets sounds play and clears what earlier tests left. */
	public static CenterServer start() throws Exception {
		if (push != null) {
			push.destroy();
			push = null;
		}
		if (server != null) {
			server.stop();
		}
		ReflectionHelpers.setStaticField(BaiduTTS.class, "tts", null);
		ReflectionHelpers.setStaticField(BaiduTTS.class, "ready", false);
		ReflectionHelpers.<List<?>>getStaticField(BaiduTTS.class, "pending").clear();
		ServerConfig.isNoDisturbing = false;
		ServerConfig.mymap = null;
		RunActivity.mHandler = null;
		DispatchActivity.mHandler = null;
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

	/** The server's first record of a kind holding the text, as the admin "show" call lists it; "" if none. */
	public static String record(String kind, String text) throws Exception {
		for (String line : admin("show", "kind=" + kind).split("\n")) {
			if (line.contains(text)) {
				return line;
			}
		}
		return "";
	}

	/** The last SMS code the server made for a phone: what the driver reads on the phone. */
	public static String sms(String phone) throws Exception {
		String code = null;
		for (String line : admin("show", "kind=sms").split("\n")) {
			if (line.startsWith("{Phone=" + phone + ",")) {
				code = line.replaceAll(".*Code=(\\d+).*", "$1");
			}
		}
		return code;
	}

	/** Logs a driver in as LogininActivity does. */
	public static void login(String phone, String pwd) {
		if (!ServerUtil.Login(phone, pwd)) {
			throw new AssertionError("login failed for " + phone);
		}
	}

	/** Logs in on LoginActivity as the driver types it, runs LogininActivity and hands its result back. */
	public static LoginActivity loginScreen(String phone, String pwd) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		text(login, R.id.txtPhone, phone);
		text(login, R.id.txtPwd, pwd);
		login.findViewById(R.id.btnLogin).performClick();
		final Activity in = next();
		waitFor(in::isFinishing);
		back(login, in);
		return login;
	}

	/** The app's preferences file. */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE);
	}

	/** The text a TextView shows; null while the screen has no such view. */
	public static String text(Activity a, int id) {
		TextView t = (TextView) a.findViewById(id);
		return t == null ? null : t.getText().toString();
	}

	/** Types a text into a TextView. */
	public static void text(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/** Hands a finished screen's result back to the screen that started it. */
	public static void back(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Lets the main looper's clock run on by d, running what falls due. */
	public static void idle(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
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

	/** The device's part: GPS on with a fix in 苏州, and the app allowed to read it. */
	public static void fix() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setLocationEnabled(true);
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.29834);
		fix.setLongitude(120.58319);
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Waits until the app starts an activity; returns its Intent, left for next(). */
	public static Intent started() throws Exception {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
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

	static ServiceController<PushService> push;

	/** The host's part for PushService (started by MainActivity): runs it and waits until it listens and can publish. */
	public static void startPush() throws Exception {
		if (push != null) {
			push.destroy();
		}
		push = Robolectric.buildService(PushService.class).create().startCommand(0, 0);
		waitFor(() -> server.mqtt.online(ServerUtil.serviceCenterInfo.getUserID())
				&& ReflectionHelpers.getStaticField(PushService.class, "client") != null);
	}

	/** Publishes on the broker as another driver's app (one that no app here plays). */
	public static void publish(String topic, String payload) throws Exception {
		MqttClient c = new MqttClient("tcp://" + new URL(server.base()).getHost() + ":" + server.mqttPort, "other", new MemoryPersistence());
		c.connect();
		c.publish(topic, payload.getBytes("UTF-8"), 1, false);
		c.disconnect();
		c.close();
	}
}
