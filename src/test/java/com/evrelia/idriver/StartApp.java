/*
 * Launches the app from its launcher activity and follows each screen it starts until none comes
 * for a while, printing every screen's visible texts. It then expects to end on EntryActivity with
 * the login and register buttons shown. The launcher activity is found by resolving an
 * ACTION_MAIN, CATEGORY_LAUNCHER intent through the package manager. launch builds each screen
 * from its intent, await advances main-looper time until a new start is recorded, and print walks
 * the view tree through texts.
 */
package com.evrelia.idriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrelia.idriver.util.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric: mvn -B test -Dtest=StartApp [-Didriver.server=http://127.0.0.1:8082]
 * Without idriver.server the stand-in center server runs in-process. Prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void splashGoesOnToTheEntryScreen() throws Exception {
		// Center is prepared only when no server is named by the system property; the printed
		// ServerConfig.HOST shows which one is used.
		if (System.getProperty("idriver.server") == null) {
			Center.start();
		}
		System.out.println("center server: " + ServerConfig.HOST);
		Center.fix(); // the device's location fix
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		Activity screen = launch(main.setClassName(app, info.activityInfo.name));
		// Each screen is printed before the next replaces it, and the last one is printed after
		// await returns null.
		for (Intent next = await(); next != null; next = await()) {
			print(screen);
			screen = launch(next);
		}
		print(screen);
		assertEquals(EntryActivity.class, screen.getClass());
		assertTrue(screen.findViewById(R.id.btnLogin).isShown());
		assertTrue(screen.findViewById(R.id.btnReg).isShown());
	}

	/** Creates the started activity as Android would. */
	static Activity launch(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/** Lets time pass (animations, update check, location fix) until the app starts a screen; null after 10 quiet s. */
	static Intent await() throws Exception {
		// 100 rounds of 100 ms looper time make 10 s, and the 20 ms real sleep lets background
		// threads post work between rounds.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	static void print(Activity a) {
		StringBuilder b = new StringBuilder();
		texts(a.getWindow().getDecorView(), b);
		System.out.println("screen " + a.getClass().getSimpleName() + ":" + b);
	}

	static void texts(View v, StringBuilder b) {
		// Depth-first walk: each shown TextView with text, buttons and edit fields included, adds
		// " [text]" before its children are visited in order; a view showing OK adds " [OK]".
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			b.append(" [").append(((TextView) v).getText()).append(']');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), b);
		}
	}
}
