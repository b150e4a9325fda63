/*
 * Exercises going on and off duty and the order, notice and account pushes that reach the app over
 * MQTT, with the app under Robolectric and the test server's broker in between. Each test restarts
 * the server and gives the device a GPS fix. The helpers build the main screen, its first tab and
 * a signed-on state, each relying on the one before. Pushed messages surface as started
 * activities, so tests wait for a start, build it with Center.next and act on it, while server
 * records confirm what the app sent back.
 */
package com.evrelia.idriver;

import static com.evrelia.idriver.Center.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** On duty, and orders dispatched over MQTT (app and stand-in server over the real broker). */
@RunWith(RobolectricTestRunner.class)
public class DutyTest {
	/**
	 * Kept for tests that read tabs or check the main screen finishing.
	 */
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		// The fix is set after start, so every test begins with GPS on and a known location; tests
		// needing GPS off switch it off afterwards.
		Center.start();
		Center.fix();
	}

	/** 张三 logs in and the main screen opens; the test runs the push service it starts. */
	void mainScreen() throws Exception {
		Center.login("13800000001", "123456");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The service is started here and awaited until connected, so later pushes find the driver
		// online.
		Center.startPush();
	}

	Intent tab(String tag) {
		// Reads the Intent a tab was declared with, so tests can check its target class or build
		// the tab's activity from it.
		return shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	/** The first tab, RunActivity, created from the tab's content Intent. */
	RunActivity runTab() throws Exception {
		mainScreen();
		return Robolectric.buildActivity(RunActivity.class, tab("ONE")).setup().get();
	}

	/** Signs on with GPS on (btnUpClass) and waits for the server's ack. */
	RunActivity onDuty() throws Exception {
		RunActivity run = runTab();
		run.findViewById(R.id.btnUpClass).performClick();
		// Waiting on the toast ties the return to the server's reply, not just to the click.
		Center.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		return run;
	}

	/** Waits for the activity the app starts (from a push) and creates it. */
	static Activity arrived() throws Exception {
		// started() only peeks, so next() can still take and build the same Intent.
		Center.started();
		return Center.next();
	}

	@Test
	public void mainScreenHasFourTabsTheBookingBadgeAndSignsOffWhenLeft() throws Exception {
		// A booking placed for this driver before sign-on is what the main screen's booking badge
		// then counts as 1.
		Center.admin("order", "phone=13800000001&type=1&from=观前街");
		onDuty();
		assertEquals(RunActivity.class.getName(), tab("ONE").getComponent().getClassName());
		assertEquals(LastBookActivity.class.getName(), tab("TWO").getComponent().getClassName());
		assertEquals(MoreActivity.class.getName(), tab("THREE").getComponent().getClassName());
		assertEquals(SetActivity.class.getName(), tab("FOUR").getComponent().getClassName());
		assertEquals(View.VISIBLE, main.findViewById(R.id.viewBookNum).getVisibility());
		assertEquals("1", text(main, R.id.txtOneNum));
		// Work=0 marks on duty in the server record and Work=1 off duty, as the sign-off below
		// shows.
		assertTrue(Center.record("driver", "UserID=10001,").contains("Work=0"));

		// Leaving the main screen signs off asynchronously, so the record is polled.
		main.finish();
		Center.waitFor(() -> Center.record("driver", "UserID=10001,").contains("Work=1"));
	}

	@Test
	public void signOnAfterTheGpsPromptAndOffAfterConfirming() throws Exception {
		// With GPS off at launch the run tab starts a prompt carrying isgps=1, which the next
		// assertion consumes.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		RunActivity run = runTab();
		assertEquals("1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("isgps"));
		run.findViewById(R.id.btnUpClass).performClick();
		MessageActivity ask = (MessageActivity) Center.next();
		ask.findViewById(R.id.btnYes).performClick();
		Center.fix(); // the driver turns GPS on in the settings and comes back
		// Returns from the settings screen the prompt opened; the prompt then answers its caller
		// with result code 92.
		shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivity(), 0, null);
		assertEquals(92, shadowOf(ask).getResultCode());
		// Handing that result back lets the run tab go on with signing on.
		Center.back(run, ask);
		assertEquals("营 运", text(run, R.id.txttop));
		// Both the ack toast and a stored position time must appear, so signing on and position
		// reporting have both reached the server.
		Center.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())
				&& Center.record("driver", "UserID=10001,").contains("PosTime=")); // AA answered, AC kept

		run.findViewById(R.id.btnWork).performClick();
		CheckWorkActivity confirm = (CheckWorkActivity) Center.next();
		confirm.findViewById(R.id.btnYes).performClick();
		// Confirming yields result code 13, which the run tab receives through Center.back.
		assertEquals(13, shadowOf(confirm).getResultCode());
		Center.back(run, confirm);
		assertEquals("非营运", text(run, R.id.txttop));
		Center.waitFor(() -> "签退成功".equals(ShadowToast.getTextOfLatestToast())
				&& Center.record("driver", "UserID=10001,").contains("Work=1"));
	}

	@Test
	public void signOnWithGpsTurnedOnSinceLaunchRecordsFixes() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		RunActivity run = runTab();
		Center.fix(); // the driver leaves the launch prompt, turns GPS on in the settings and signs on
		run.findViewById(R.id.btnUpClass).performClick();
		Location there = new Location(LocationManager.GPS_PROVIDER);
		there.setLatitude(31.31);
		there.setLongitude(120.62);
		// A new GPS location after sign-on is stored as lastlat with five decimals: 31.31 becomes
		// 31.31000.
		shadowOf(lm).simulateLocation(there);
		Center.waitFor(() -> "31.31000".equals(Center.prefs().getString("lastlat", "")));
	}

	@Test
	public void coDriverOnDutyConflictsAndForcesOff() throws Exception {
		RunActivity run = runTab();
		Center.publish("AA/A1", "10002|0"); // 李四, same car, signs on first
		Center.waitFor(() -> Center.record("driver", "UserID=10002,").contains("Work=0"));
		run.findViewById(R.id.btnUpClass).performClick();
		Center.waitFor(() -> "与李四冲突".equals(ShadowToast.getTextOfLatestToast()));
		// The conflict also signs the co-driver off on the server.
		assertTrue(Center.record("driver", "UserID=10002,").contains("Work=1"));

		Center.publish("AA/A1", "10002|0"); // 李四 signs on again: 张三 is forced off
		// showedToast searches every toast shown, not just the latest, since others may follow the
		// forced-off notice.
		Center.waitFor(() -> ShadowToast.showedToast("你的同车李四已上班，你已强制下班")
				&& Center.record("driver", "UserID=10001,").contains("Work=1"));
		assertEquals("非营运", text(run, R.id.txttop));
	}

	@Test
	public void offeredOrderIsGrabbedAndShownInTheLastOrderPanel() throws Exception {
		RunActivity run = onDuty();
		String id = Center.admin("order", "from=观前街&to=苏州站&name=王五&uphone=13912345678");
		LastOrderActivity offer = (LastOrderActivity) arrived();
		// The admin order call returns the new business ID, which the offer screen carries.
		assertEquals(id, offer.businessid);
		assertEquals("观前街", text(offer, R.id.txtOnAddress));

		offer.findViewById(R.id.btnGet).performClick();
		DispatchActivity dispatch = (DispatchActivity) Center.next();
		// The grab screen closes on the server's answer, and the run tab's code field shows the
		// last four digits of the passenger's phone.
		Center.waitFor(() -> dispatch.isFinishing() && "5678".equals(text(run, R.id.txtCode)));
		assertTrue(text(run, R.id.txtLastOrder).startsWith("王五"));
		assertEquals("观前街", text(run, R.id.txtOnAddress));
		assertEquals("苏州站", text(run, R.id.txtOffAddress));
		// A further screen is started after the grab; started() only peeks, so it stays pending.
		assertEquals(WaitPhoneActivity.class.getName(), Center.started().getComponent().getClassName());
		// Acked=1 shows that the app confirmed the order back to the server.
		Center.waitFor(() -> Center.record("order", "BusinessID=" + id).matches(".*Driver=10001.*Acked=1.*"));

		// a grab won and a sign-on reply pushed before the screen handles the first: each keeps its text
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// Fields are pipe-separated; the fourth and fifth are the coordinates, then the pick-up
		// and drop-off addresses, the passenger's name and phone, and the time.
		RunActivity.sendMessage(2, id + "|" + id + "|0|120.6|31.3|石路|金鸡湖|1|赵六|13900001234|" + now);
		RunActivity.sendMessage(3, "1|");
		Center.waitFor(() -> "1234".equals(text(run, R.id.txtCode)));
		assertEquals("石路", text(run, R.id.txtOnAddress));
	}

	@Test
	public void loserIsToldAndDoNotDisturbKeepsOffersAway() throws Exception {
		RunActivity run = onDuty();
		String id = Center.admin("order", "from=石路");
		LastOrderActivity offer = (LastOrderActivity) arrived();
		Center.publish("AE/A1", "10002|" + id); // 李四 is faster
		Center.waitFor(() -> Center.record("order", "BusinessID=" + id).contains("Driver=10002"));
		offer.findViewById(R.id.btnGet).performClick();
		DispatchActivity dispatch = (DispatchActivity) Center.next();
		Center.waitFor(() -> dispatch.isFinishing());
		// The loser is told through a screen whose show_message names the order; the next started
		// activity is then discarded, so later checks see only new starts.
		assertEquals("订单" + id + "已被其他司机抢走", Center.started().getStringExtra("show_message"));
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		((CheckBox) run.findViewById(R.id.checkbox)).setChecked(true);
		Center.admin("order", "from=山塘街");
		Center.admin("msg", "phone=13800000001&text=晚高峰");
		assertEquals(MQTTMessageActivity.class.getName(), Center.started().getComponent().getClassName());
	}

	@Test
	public void offerAndGrabCloseThemselvesWhenNoAnswerComes() throws Exception {
		Center.login("13800000001", "123456");
		ActivityController<LastOrderActivity> alert = Robolectric.buildActivity(LastOrderActivity.class,
				new Intent().putExtra("bussinessid", "1").putExtra("busstype", "0")).setup();
		alert.pause().resume(); // the screen turns off and on
		Center.idle(Duration.ofSeconds(20)); // showtime
		assertTrue(alert.get().isFinishing());
		alert.pause().stop().destroy();
		// Once destroyed, the offer screen must have released its wake lock.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		ActivityController<DispatchActivity> grab = Robolectric.buildActivity(DispatchActivity.class,
				new Intent().putExtra("businessid", "1")).setup();
		Center.idle(Duration.ofSeconds(10));
		DispatchActivity dispatch = grab.recreate().get(); // a rotation: the old screen's timeout goes with it
		Center.idle(Duration.ofSeconds(10));
		assertFalse(dispatch.isFinishing());
		// No toast yet shows the recreated screen runs its own 20-second timer: 20 seconds have
		// passed in total, but only 10 since it was recreated.
		assertEquals(0, ShadowToast.shownToastCount());
		Center.idle(Duration.ofSeconds(10)); // accepttime, with no push connection
		assertTrue(dispatch.isFinishing());
		assertEquals("抢单超时", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noticeShowsAndItsReadReceiptReachesTheServer() throws Exception {
		mainScreen();
		String id = Center.admin("msg", "phone=13800000001&title=停运通知&text=明日道路施工&receipt=1");
		MQTTMessageActivity notice = (MQTTMessageActivity) arrived();
		assertEquals("停运通知", text(notice, R.id.txtTitle));
		assertEquals("明日道路施工", text(notice, R.id.txtMessage));
		notice.findViewById(R.id.btnYes).performClick();
		// The read receipt reaches the server asynchronously, so its record is polled.
		Center.waitFor(() -> Center.record("msg", "ID=" + id).contains("Read=已收到"));
	}

	@Test
	public void orderDoneQuestionIsAnsweredNoOrYesAfterTenSeconds() throws Exception {
		mainScreen();
		String id = Center.admin("order", "phone=13800000001&from=观前街");
		Center.admin("done", "id=" + id);
		MQTTMessageActivity ask = (MQTTMessageActivity) arrived();
		assertEquals("订单" + id + "是否达成？", text(ask, R.id.txtMessage));
		// Answering no records Done=1; letting the ten-second timer lapse below records Done=0.
		ask.findViewById(R.id.btnNo).performClick();
		Center.waitFor(() -> Center.record("order", "BusinessID=" + id).contains("Done=1"));

		Center.admin("done", "id=" + id);
		MQTTMessageActivity again = (MQTTMessageActivity) arrived();
		Center.idle(Duration.ofSeconds(10));
		assertTrue(again.isFinishing());
		Center.waitFor(() -> Center.record("order", "BusinessID=" + id).contains("Done=0"));
	}

	@Test
	public void aDriverNoLongerValidIsShownCheckDriver() throws Exception {
		Center.admin("config", "OpenValid=1&TrackTime=1");
		mainScreen();
		Center.admin("review", "phone=13800000001&ok=1&state=2"); // the center closes the account
		// Closing the account while the driver is logged in leads to the check-driver screen.
		assertTrue(arrived() instanceof CheckDriverActivity);
	}

	@Test
	public void forcedLogoutShowsCheckDriverAndReturnsToTheEntryScreen() throws Exception {
		mainScreen();
		Center.admin("kick", "phone=13800000001");
		CheckDriverActivity kick = (CheckDriverActivity) arrived();
		Center.idle(Duration.ofSeconds(5)); // the 3-2-1-0 countdown
		assertTrue(kick.isFinishing());
		assertTrue(main.isFinishing());
		// The kick closes the main screen too, so the app falls back to the entry screen.
		assertEquals(EntryActivity.class.getName(), Center.started().getComponent().getClassName());
	}
}
