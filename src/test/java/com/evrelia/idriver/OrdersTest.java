/*
 * Robolectric tests for the driver's orders: the history list, the booking tab and list,
 * cancelling, rating a passenger, calling them and showing their position on a map. Each test
 * seeds orders through Center.admin("order", ...) with the shared ORDER fields and then logs in as
 * the same driver. Next it builds the screen under test and follows the screens it starts through
 * Center.next, tap or the shadow's started intents. Screen results are handed back with
 * Center.back, and server state is then checked with Center.admin("show", ...). The list helpers
 * wait on the MyListView adapter because loading runs off the main thread.
 */
package com.evrelia.idriver;

import static com.evrelia.idriver.Center.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.evrelia.idriver.ui.MyListView;
import com.evrelia.idriver.util.ServerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/** Order history, bookings, cancelling, rating, calling and the passenger's position. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * Shared order fields: the driver's phone, the passenger's name and phone, the pickup, the
	 * destination and the price. Tests append type, time and optionally remark, uassess, lat and
	 * lon. The passenger phone 13900000001 is the number the dial tests expect.
	 */
	static final String ORDER = "phone=13800000001&name=王先生&uphone=13900000001&from=观前街1号&to=苏州站&price=25.5";

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from its own Center.start.
		Center.start();
	}

	/** A call time some minutes from now, as the admin query wants it. */
	static String at(int minutes) {
		// The date and time are joined by a plus sign, in the form the admin order call takes.
		// Negative minutes give past times, so at(-5) is five minutes ago. The L suffix keeps
		// minutes*60000 in long arithmetic.
		return new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss").format(new Date(System.currentTimeMillis() + minutes * 60000L));
	}

	/** Waits until a list screen shows rows, taps the first one and creates the screen it opens. */
	static <T extends Activity> ActivityController<T> tap(Activity list, Class<T> cls) throws Exception {
		// An adapter holding one order counts 2 in these tests, so the first order is taken at
		// position 1, and the wait needs a count above 1.
		final MyListView mylist = (MyListView) list.findViewById(R.id.mylist);
		Center.waitFor(() -> mylist.getAdapter() != null && mylist.getAdapter().getCount() > 1);
		mylist.performItemClick(null, 1, 0);
		// The screen is built from the intent the list started, so its extras are the ones the
		// tapped row put there.
		return Robolectric.buildActivity(cls, shadowOf(list).getNextStartedActivity()).setup();
	}

	static LastBookActivity lastBook() throws Exception {
		final LastBookActivity last = Robolectric.buildActivity(LastBookActivity.class).setup().get();
		// Either view going away counts as loaded, which covers both an empty result and one with
		// a booking.
		Center.waitFor(() -> last.findViewById(R.id.pbarLoad).getVisibility() == View.GONE
				|| last.findViewById(R.id.lltLoad).getVisibility() == View.GONE);
		return last;
	}

	static void assertMapAt(Activity a, double lat, double lon) {
		MapStatus status = ((MapView) a.findViewById(R.id.mapView)).getMap().getMapStatus();
		// Compares the map's centre with a tolerance of 1e-9 degrees.
		assertEquals(lat, status.target.latitude, 1e-9);
		assertEquals(lon, status.target.longitude, 1e-9);
	}

	@Test
	public void orderHistoryRefreshesAndShowsAnOrder() throws Exception {
		Center.admin("order", ORDER + "&type=0&time=" + at(-5));
		Center.login("13800000001", "123456");
		RunActivity run = Robolectric.buildActivity(RunActivity.class).setup().get();
		// Drops the screens started while RunActivity was set up, so the next started screen is
		// the one the order button opens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		run.findViewById(R.id.btnOrder).performClick();
		OrderListActivity list = (OrderListActivity) Center.next();
		final MyListView mylist = (MyListView) list.findViewById(R.id.mylist);
		Center.waitFor(() -> mylist.getAdapter() != null && mylist.getAdapter().getCount() == 2);

		String id = Center.admin("order", ORDER + "&type=1&time=" + at(-3) + "&remark=很好&uassess=1");
		((MyListView.OnRefreshListener) ReflectionHelpers.getField(mylist, "refreshListener")).onRefresh();
		Center.waitFor(() -> mylist.getAdapter().getCount() == 3);
		// The type=1 order, three minutes old, is listed first and named 接单成功.
		assertEquals("接单成功", ((Map<?, ?>) mylist.getAdapter().getItem(1)).get("ReservationTypeName"));

		OrderInfoActivity info = tap(list, OrderInfoActivity.class).get();
		assertEquals(id, text(info, R.id.txtOrderNo));
		// A call time three minutes in the past can fall on the previous day near midnight, hence
		// 今天 or 昨天.
		assertTrue(text(info, R.id.txtOrderTime).matches("(今天|昨天) \\d\\d:\\d\\d\\(接单成功\\)"));
		assertEquals("观前街1号", text(info, R.id.txtOnAddress));
		assertEquals("苏州站", text(info, R.id.txtOffAddress));
		assertEquals("25.5元", text(info, R.id.txtOrderMoney));
		assertEquals("王先生", text(info, R.id.txtClient));
		// uassess=1 with a remark shows as the passenger's 好评 and 很好, while the driver has not
		// rated yet: 未评.
		assertEquals("好评", text(info, R.id.txtDriverScore));
		assertEquals("很好", text(info, R.id.txtDriverAssess));
		assertEquals("未评", text(info, R.id.txtMyScore));
	}

	@Test
	public void newMainScreenOrderButtonListsTheOrders() throws Exception {
		String id = Center.admin("order", ORDER + "&type=0&time=" + at(-5));
		Center.login("13800000001", "123456");
		// Written out in full because the unqualified MainActivity in this package is a different
		// class.
		Activity main = Robolectric.buildActivity(com.evrelia.idriver.activity.MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		main.findViewById(R.id.btnOrder).performClick();
		final MyListView mylist = (MyListView) ((OrderListActivity) Center.next()).findViewById(R.id.mylist);
		Center.waitFor(() -> mylist.getAdapter() != null && mylist.getAdapter().getCount() == 2);
		assertEquals(id, ((Map<?, ?>) mylist.getAdapter().getItem(1)).get("businessid"));
	}

	@Test
	public void orderHistoryWithoutNetworkSaysSo() throws Exception {
		Center.login("13800000001", "123456");
		Center.server.stop();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the list reports the missing connection in txtInfo.
		shadowOf(cm).setActiveNetworkInfo(null);
		final OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		Center.waitFor(() -> "无法连接网络，请检查网络设置！".equals(text(list, R.id.txtInfo)));
	}

	@Test
	public void bookingsTabShowsTheNearestBookingAndTheListOpensOne() throws Exception {
		Center.login("13800000001", "123456");
		ActivityController<LastBookActivity> tab = Robolectric.buildActivity(LastBookActivity.class).setup();
		final LastBookActivity last = tab.get();
		Center.waitFor(() -> last.findViewById(R.id.pbarLoad).getVisibility() == View.GONE);
		assertEquals("暂无预约", text(last, R.id.txtHint));
		assertEquals(View.VISIBLE, last.findViewById(R.id.lltLoad).getVisibility());
		// With no booking, confirming the cancel starts nothing; assertNull checks that no screen
		// followed.
		last.findViewById(R.id.btnDel).performClick(); // no booking to cancel: confirming does nothing
		Activity confirm = Center.next();
		confirm.findViewById(R.id.btnYes).performClick();
		Center.back(last, confirm);
		assertNull(shadowOf(last).getNextStartedActivity());

		Center.admin("order", ORDER + "&type=1&time=" + at(60));
		// Pausing and resuming the tab makes it reload, picking up the booking added on the
		// server.
		tab.pause().resume();
		Center.waitFor(() -> last.findViewById(R.id.lltLoad).getVisibility() == View.GONE);
		assertTrue(text(last, R.id.txtLastOrder).startsWith("王先生  "));
		// The nearest booking hides lltLoad and shows the passenger's name and the code 0001.
		assertEquals("0001", text(last, R.id.txtCode));

		// A booking 40 minutes past becomes the nearest one, and the tab then shows its empty
		// state again with txtLastOrder blank.
		String id = Center.admin("order", ORDER + "&type=1&time=" + at(-40)); // now the nearest, and over 30 min old
		tab.pause().resume();
		Center.waitFor(() -> last.findViewById(R.id.lltLoad).getVisibility() == View.VISIBLE
				&& last.findViewById(R.id.pbarLoad).getVisibility() == View.GONE);
		assertEquals("", text(last, R.id.txtLastOrder));

		last.findViewById(R.id.btnOrder).performClick();
		// The book list's first row is that past booking, as the order number shows.
		BookInfoActivity info = tap(Center.next(), BookInfoActivity.class).get();
		assertEquals(id, text(info, R.id.txtOrderNo));
		assertTrue(text(info, R.id.txtOrderTime).endsWith("(接单成功)"));
		assertEquals("观前街1号", text(info, R.id.txtOnAddress));
		assertEquals("王先生", text(info, R.id.txtClient));
	}

	@Test
	public void aRowTappedWhileTheListReloadsOpensTheShownOne() throws Exception {
		String id = Center.admin("order", ORDER + "&type=1&time=" + at(60));
		Center.login("13800000001", "123456");
		Activity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		Activity books = Robolectric.buildActivity(BookListActivity.class).setup().get();
		for (Activity list : new Activity[] { orders, books }) {
			final MyListView mylist = (MyListView) list.findViewById(R.id.mylist);
			Center.waitFor(() -> mylist.getAdapter() != null && mylist.getAdapter().getCount() == 2);
		}
		// The running server is stopped, so the refresh that follows comes back empty.
		Center.server.stop(); // the reloads below come back empty
		for (Activity list : new Activity[] { orders, books }) {
			MyListView mylist = (MyListView) list.findViewById(R.id.mylist);
			((MyListView.OnRefreshListener) ReflectionHelpers.getField(mylist, "refreshListener")).onRefresh();
			// Polls until the main looper has work queued, which is the reload's posted result,
			// giving up after ten seconds.
			for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle()
					&& System.currentTimeMillis() < end;) {
				Thread.sleep(50); // until the reload has posted its result, which is not yet run
			}
			// The tap happens before that result runs, so the opened details must carry the order
			// the row showed, found in the bussInfo extra.
			mylist.performItemClick(null, 1, 0);
			assertTrue(Arrays.asList(shadowOf(list).getNextStartedActivity().getStringArrayExtra("bussInfo")).contains(id));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void cancellingABookingCancelsItUpdatesTheBadgeAndDials() throws Exception {
		Center.admin("order", ORDER + "&type=1&time=" + at(60));
		Center.login("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen's badge counts the one booking.
		assertEquals("1", text(main, R.id.txtOneNum));
		LastBookActivity last = lastBook();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		last.findViewById(R.id.btnDel).performClick();
		Activity confirm = Center.next();
		assertEquals("确定要取消预约吗？", text(confirm, R.id.txtMessage));
		confirm.findViewById(R.id.btnNo).performClick();
		assertTrue(confirm.isFinishing());
		// Declining finishes the confirm screen with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());

		last.findViewById(R.id.btnDel).performClick();
		confirm = Center.next();
		confirm.findViewById(R.id.btnYes).performClick();
		// Confirming finishes it with result 3; handing that back to the tab starts the cancelling
		// screen, which ends with 4.
		assertEquals(3, shadowOf(confirm).getResultCode());
		Center.back(last, confirm);
		final Activity cancelling = Center.next();
		Center.waitFor(cancelling::isFinishing);
		assertEquals(4, shadowOf(cancelling).getResultCode());
		// On the server the order becomes BusinessType=3, the shared reservation count drops to
		// "0" and the badge hides.
		assertTrue(Center.admin("show", "kind=order").contains("BusinessType=3"));
		assertEquals("0", ServerUtil.serviceCenterInfo.getReservationNumber());
		assertEquals(View.GONE, main.findViewById(R.id.viewBookNum).getVisibility());

		Center.back(last, cancelling);
		// Center.idle runs two seconds before the dial intent is looked for.
		Center.idle(Duration.ofSeconds(2));
		Intent dial = shadowOf(last).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());
	}

	@Test
	public void ratingThePassengerShowsOnTheDetails() throws Exception {
		Center.admin("order", ORDER + "&type=0&time=" + at(-5) + "&remark=很好&uassess=1");
		Center.login("13800000001", "123456");
		ActivityController<OrderInfoActivity> ctl = tap(Robolectric.buildActivity(OrderListActivity.class).setup().get(),
				OrderInfoActivity.class);
		OrderInfoActivity info = ctl.get();
		info.findViewById(R.id.btnAssess).performClick();
		Activity assess = Center.next();
		assess.findViewById(R.id.btnChaping).performClick();
		EditText remark = (EditText) assess.findViewById(R.id.txtRemark);
		// Fifty copies of one character: the zero chars of a new array replaced by 迟.
		String fifty = new String(new char[50]).replace('\0', '迟');
		remark.setText(fifty);
		remark.setSelection(50);
		// The remark is capped at 50 characters, so inserting a 51st leaves the text unchanged and
		// the counter at 50/50.
		remark.getText().insert(50, "到"); // a 51st character is taken back
		assertEquals(fifty, remark.getText().toString());
		assertEquals("50/50", text(assess, R.id.txtContentNum));

		assess.findViewById(R.id.btnSave).performClick();
		final Activity saving = Center.next();
		Center.waitFor(saving::isFinishing);
		// Handing back the saving screen's result finishes the rating screen too.
		Center.back(assess, saving);
		assertTrue(assess.isFinishing());
		Center.back(info, assess);
		// Pause and resume make the details reload the driver's new rating.
		ctl.pause().resume();
		// The 差评 button is stored as DriverAssess=0, and the details show it with the remark and
		// hide the rating button.
		assertTrue(Center.admin("show", "kind=order").contains("DriverAssess=0"));
		assertEquals("差评", text(info, R.id.txtMyScore));
		assertEquals(fifty, text(info, R.id.txtMyAssess));
		assertEquals(View.GONE, info.findViewById(R.id.btnAssess).getVisibility());

		info.findViewById(R.id.btnAssessInfo).performClick();
		Activity both = Center.next();
		assertEquals("差评", text(both, R.id.txtMyScore));
		assertEquals(fifty, text(both, R.id.txtMyRemark));
		assertEquals("好评", text(both, R.id.txtClientScore));
		assertEquals("很好", text(both, R.id.txtClientRemark));
	}

	@Test
	public void callingThePassengerDialsTheNumber() throws Exception {
		Center.admin("order", ORDER + "&type=1&time=" + at(60));
		Center.login("13800000001", "123456");
		LastBookActivity last = lastBook();
		last.findViewById(R.id.btnCall).performClick();
		Activity call = Center.next();
		// The confirm dialog shows the passenger's name in txtPhone; confirming dials their
		// number.
		assertEquals("王先生", text(call, R.id.txtPhone));
		call.findViewById(R.id.btnYes).performClick();
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());
	}

	@Test
	public void passengerPositionCentresTheMap() throws Exception {
		Center.admin("order", ORDER + "&type=1&time=" + at(60) + "&lat=31.3&lon=120.6");
		Center.login("13800000001", "123456");
		OrderInfoActivity info = tap(Robolectric.buildActivity(OrderListActivity.class).setup().get(),
				OrderInfoActivity.class).get();
		info.findViewById(R.id.btnPos).performClick();
		Activity pos = Center.next();
		assertEquals("观前街1号", text(pos, R.id.txtAddress));
		// The map is centred on the lat and lon stored with the order, both from the order details
		// and from the booking tab.
		assertMapAt(pos, 31.3, 120.6);

		lastBook().findViewById(R.id.btnPos).performClick();
		assertMapAt(Center.next(), 31.3, 120.6);
	}

	@Test
	public void refusalsGiveTheirMessages() throws Exception {
		Center.admin("order", ORDER + "&type=1&time=" + at(60)); // no position: the driver's lat/lon are 0
		Center.login("13800000001", "123456");
		LastBookActivity last = lastBook();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		last.findViewById(R.id.btnPos).performClick();
		assertEquals("没有乘客位置", ShadowToast.getTextOfLatestToast());
		// Without a position the tab only toasts, and no screen is started.
		assertNull(shadowOf(last).getNextStartedActivity());

		// the server refuses to cancel an order that is not this driver's
		Intent intent = new Intent().putExtra("bussid", "999").putExtra("opid", "-1").putExtra("trano", "-1")
				.putExtra("fromlon", "0").putExtra("fromlat", "0");
		// Started directly with order 999, which the seeded data never creates. The screen
		// finishes with a failure toast and RESULT_CANCELED, and the reservation count stays "1".
		final Activity cancelling = Robolectric.buildActivity(CancleBookinActivity.class, intent).setup().get();
		Center.waitFor(cancelling::isFinishing);
		assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelling).getResultCode());
		assertEquals("1", ServerUtil.serviceCenterInfo.getReservationNumber());
	}
}
