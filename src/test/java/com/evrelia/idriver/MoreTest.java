/*
 * Walks through the screens reached from MoreActivity against a logged-in account: day-by-day
 * trips, the vehicle's drivers, monthly fees, violations, Baidu map navigation, a map screen, the
 * voice app download and the offline map download. Data is put on the server with Center.admin,
 * screens are opened by clicking buttons on more and taken with Center.next, and results are
 * awaited with Center.waitFor. The helpers swipe and pull dispatch raw MotionEvents to move a day
 * or month and to refresh a list. The navigation tests drive the AutoCompleteTextView's dropdown
 * and, where needed, hand a result straight to the suggestion search listener.
 */
package com.evrelia.idriver;

import static com.evrelia.idriver.Center.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.evrelia.idriver.nav.BaiduMapNavActivity;
import com.evrelia.idriver.nav.NavActivity;
import com.evrelia.idriver.ui.ScrollListView;
import com.evrelia.idriver.util.ServerConfig;
import com.evrelia.idriver.util.ServerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The "more" tab: trips, vehicle, fees, violations, navigation and downloads. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	/**
	 * Kept so the voice app test can pause and resume MoreActivity around the install result.
	 */
	ActivityController<MoreActivity> controller;
	MoreActivity more;

	@Before
	public void setUp() throws Exception {
		Center.start();
		Center.login("13800000001", "123456");
		// Written before MoreActivity is built, so these values are present when it starts.
		Center.prefs().edit().putString("deviceID", "10001").putString("loginphone", "13800000001").putString("loginpwd", "123456")
				.putInt("playtts", 1).commit();
		controller = Robolectric.buildActivity(MoreActivity.class).setup();
		more = controller.get();
	}

	/**
	 * Formats the current time shifted by add units of field, using the default locale and time
	 * zone; e.g. day(Calendar.DATE, -1, "MM-dd") gives yesterday's month and day.
	 */
	static String day(int field, int add, String format) {
		Calendar c = Calendar.getInstance();
		c.add(field, add);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	/** A horizontal swipe over the screen: dx < 0 is right to left. */
	static void swipe(Activity a, int dx) {
		// All three events share one down time. The move goes half way, so the gesture is a drag
		// before the lift at 200 + dx.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200 + dx / 2, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200 + dx, 200, 0));
	}

	/** Pulls the list down and lets go. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Starts one pixel from the list's top and drags down to y=1000 before release, so the
		// list is pulled far down.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 1000, 0));
	}

	/** Answers "yes" on the MessageActivity the screen opened and hands the result back. */
	void yes(String question) {
		Activity ask = Center.next();
		assertEquals(question, text(ask, R.id.txtMessage));
		ask.findViewById(R.id.btnYes).performClick();
		Center.back(more, ask);
	}

	@Test
	public void tripsOfADaySwipeAndRefresh() throws Exception {
		Center.admin("trip", "phone=13800000001&price=25.5&from=观前街&to=苏州站");
		// Yesterday's 30 trip must stay out of today's total, which is 1 trip of 25.5.
		Center.admin("trip", "phone=13800000001&price=30&day=" + day(Calendar.DATE, -1, "yyyy-MM-dd"));
		more.findViewById(R.id.btnBuss).performClick();
		final Activity buss = Center.next();
		Center.waitFor(() -> text(buss, R.id.txtMoney).equals("合计:1笔, 25.5元"));
		ListView list = (ListView) buss.findViewById(R.id.mylist);
		assertEquals(2, list.getAdapter().getCount()); // the pull header and one trip
		swipe(buss, -300); // never past today
		Center.waitFor(() -> true);
		assertEquals(day(Calendar.DATE, 0, "MM-dd"), text(buss, R.id.txtDate));
		swipe(buss, 300);
		// Prices show as decimals, so the 30 trip reads 30.0.
		Center.waitFor(() -> text(buss, R.id.txtMoney).equals("合计:1笔, 30.0元"));
		assertEquals(day(Calendar.DATE, -1, "MM-dd"), text(buss, R.id.txtDate));
		swipe(buss, -300);
		Center.waitFor(() -> text(buss, R.id.txtMoney).equals("合计:1笔, 25.5元"));
		Center.admin("trip", "phone=13800000001&price=10");
		pull(list);
		// Pulling reloads the day: 25.5 + 10 = 35.5 over 2 trips, and the list grows to the header
		// plus two rows.
		Center.waitFor(() -> text(buss, R.id.txtMoney).equals("合计:2笔, 35.5元"));
		assertEquals(3, list.getAdapter().getCount());
		swipe(buss, 300);
		swipe(buss, 300); // two days back: no trips
		Center.waitFor(() -> text(buss, R.id.txtInfo).equals("无业务信息！"));
		// A trip added two days back, after that day loaded empty, must replace the no-trips view
		// once the list is pulled.
		Center.admin("trip", "phone=13800000001&price=12&day=" + day(Calendar.DATE, -2, "yyyy-MM-dd"));
		pull(list);
		Center.waitFor(() -> text(buss, R.id.txtMoney).equals("合计:1笔, 12.0元"));
		assertEquals(View.GONE, buss.findViewById(R.id.lltLoad).getVisibility()); // no stale "no trips"
	}

	@Test
	public void vehicleShowsItsDriversAndCallsOne() throws Exception {
		ServerUtil.setreginfo("13800000003", "123456", "王五", "男"); // no vehicle yet: he alone
		Center.login("13800000003", "123456");
		more.findViewById(R.id.btnVehicle).performClick();
		final Activity alone = Center.next();
		Center.waitFor(() -> "王五".equals(text(alone, R.id.txtOneDriver)));
		assertEquals(View.VISIBLE, alone.findViewById(R.id.viewOneDriver).getVisibility());
		assertEquals(View.GONE, alone.findViewById(R.id.viewMoreDriver).getVisibility());

		ServerUtil.uploadcheck("13800000003", "1", "苏E-12345", "YY3205003"); // a third driver of the same plate
		Center.login("13800000001", "123456");
		more.findViewById(R.id.btnVehicle).performClick();
		final Activity vehicle = Center.next();
		final ScrollListView between = (ScrollListView) vehicle.findViewById(R.id.mylist);
		// The middle list must hold exactly one row, the driver between the start and end drivers
		// shown above it.
		Center.waitFor(() -> between.getChildCount() == 1);
		assertEquals("苏E-12345", text(vehicle, R.id.txtVname));
		assertEquals("王五", text(vehicle, R.id.txtStartDriver));
		assertEquals("张三", text(vehicle, R.id.txtEndDriver));
		between.getChildAt(0).performClick();
		Activity call = Center.next();
		assertEquals(CallActivity.class, call.getClass());
		assertEquals("李四", text(call, R.id.txtPhone));
		// The call screen shows the picked driver's name in its phone view and gets the number as
		// the phone extra.
		assertEquals("13800000002", call.getIntent().getStringExtra("phone"));
	}

	@Test
	public void feesOfTheMonthWithUnpaidAndSwipe() throws Exception {
		// This month's two fees total 300 + 100 = 400, and the 300 with status=0 is the unpaid
		// part; last month's 200 is paid, so its total shows no unpaid amount.
		Center.admin("fee", "suid=9001&fee=300&type=管理费&status=0&date=" + day(Calendar.MONTH, 0, "yyyy-MM-01"));
		Center.admin("fee", "suid=9001&fee=100&type=保险费&status=1&date=" + day(Calendar.MONTH, 0, "yyyy-MM-01"));
		Center.admin("fee", "suid=9001&fee=200&status=1&date=" + day(Calendar.MONTH, -1, "yyyy-MM-01"));
		more.findViewById(R.id.btnFee).performClick();
		final Activity fee = Center.next();
		Center.waitFor(() -> text(fee, R.id.txtMoney).equals("合计:400元  未交:300元"));
		assertEquals(View.GONE, fee.findViewById(R.id.lltLoad).getVisibility());
		// The three items are the header plus this month's two fees.
		assertEquals(3, ((ListView) fee.findViewById(R.id.mylist)).getAdapter().getCount());
		swipe(fee, -300); // never past this month
		Center.waitFor(() -> true);
		assertEquals(day(Calendar.MONTH, 0, "yyyy-MM"), text(fee, R.id.txtDate));
		swipe(fee, 300);
		Center.waitFor(() -> text(fee, R.id.txtMoney).equals("合计:200元"));
		assertEquals(day(Calendar.MONTH, -1, "yyyy-MM"), text(fee, R.id.txtDate));
		swipe(fee, 300);
		Center.waitFor(() -> text(fee, R.id.txtInfo).equals("无缴费信息！"));
		// A fee added two months back, after that month loaded empty, must show once the list is
		// pulled.
		Center.admin("fee", "suid=9001&fee=50&status=1&date=" + day(Calendar.MONTH, -2, "yyyy-MM-01"));
		pull((ListView) fee.findViewById(R.id.mylist));
		Center.waitFor(() -> text(fee, R.id.txtMoney).equals("合计:50元"));
		assertEquals(View.GONE, fee.findViewById(R.id.lltLoad).getVisibility()); // no stale "no fees"
	}

	@Test
	public void violationsCountFineAndList() throws Exception {
		// Two violations give a count of 2 and a fine of 200 + 50 = 250; the list has 3 items,
		// header included.
		Center.admin("violation", "suid=9001&amount=200&act=闯红灯");
		Center.admin("violation", "suid=9001&amount=50&act=违停");
		more.findViewById(R.id.btnViolation).performClick();
		final Activity violation = Center.next();
		Center.waitFor(() -> text(violation, R.id.txtCount).equals("违章次数:2次"));
		assertEquals("罚款金额:250元", text(violation, R.id.txtMoney));
		assertEquals(3, ((ListView) violation.findViewById(R.id.mylist)).getAdapter().getCount());
	}

	@Test
	public void violationsArrivingAfterAnEmptyLoadShowOnPull() throws Exception {
		more.findViewById(R.id.btnViolation).performClick();
		final Activity violation = Center.next();
		// The screen first loads empty, and the pull must bring in the violation added afterwards
		// and hide the empty view.
		Center.waitFor(() -> text(violation, R.id.txtInfo).equals("无违章信息！"));
		Center.admin("violation", "suid=9001&amount=200&act=闯红灯");
		pull((ListView) violation.findViewById(R.id.mylist));
		Center.waitFor(() -> text(violation, R.id.txtCount).equals("违章次数:1次"));
		assertEquals(View.GONE, violation.findViewById(R.id.lltLoad).getVisibility());
	}

	/** Opens the navigation screen from the tab, types a keyword and picks the suggestion at index. */
	BaiduMapNavActivity pickDestination(String keyword, int index) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the navi engine needs the SD card
		more.findViewById(R.id.btnGps).performClick();
		final BaiduMapNavActivity nav = (BaiduMapNavActivity) Center.next();
		final AutoCompleteTextView end = (AutoCompleteTextView) nav.findViewById(R.id.endAddress);
		end.setText(keyword);
		// The wait lasts until more suggestions exist than index, so the row to pick is present.
		Center.waitFor(() -> end.getAdapter() != null && end.getAdapter().getCount() > index);
		end.showDropDown();
		Center.waitFor(() -> true);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(index); // a tap on the row
		return nav;
	}

	@Test
	public void navigationPlansTheRouteToAPickedPlace() throws Exception {
		// The permission and a last known GPS fix at 31.3,120.6 give the route a start, and the
		// start label must show exactly these coordinates.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.3);
		fix.setLongitude(120.6);
		shadowOf((LocationManager) more.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		final BaiduMapNavActivity nav = pickDestination("苏州", 1);
		assertEquals("苏州北站", text(nav, R.id.endAddress));
		Center.waitFor(() -> ((MapView) nav.findViewById(R.id.mapView)).getMap().getMapStatus() != null); // the first fix
		nav.findViewById(R.id.btnStartNav).performClick();
		// Starting navigation closes this screen and opens the guidance screen.
		assertTrue(nav.isFinishing());
		Activity guide = Center.next();
		assertEquals(NavActivity.class, guide.getClass());
		assertEquals("起点：我的位置（31.3,120.6）", text(guide, R.id.txtStart));
		assertEquals("终点：苏州北站（31.4222,120.6434）", text(guide, R.id.txtEnd));
		guide.findViewById(R.id.btnBack).performClick();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void theRowPickedSetsTheDestinationUntilTheTextIsEdited() throws Exception {
		Center.fix();
		final BaiduMapNavActivity nav = pickDestination("苏州", 0);
		final AutoCompleteTextView end = (AutoCompleteTextView) nav.findViewById(R.id.endAddress);
		Center.waitFor(() -> ((MapView) nav.findViewById(R.id.mapView)).getMap().getMapStatus() != null); // the first fix
		end.setText("金鸡湖"); // typed over the pick, not picked
		nav.findViewById(R.id.btnStartNav).performClick();
		// Text that was typed but never picked gives no destination, so the screen stays open.
		assertFalse(nav.isFinishing());
		Center.waitFor(() -> true); // the search answers the typed text

		SuggestionResult.SuggestionInfo city = new SuggestionResult.SuggestionInfo();
		city.key = "苏州市"; // a suggestion without a point
		SuggestionResult.SuggestionInfo north = new SuggestionResult.SuggestionInfo();
		north.key = "苏州北站";
		north.pt = new LatLng(31.4222, 120.6434);
		// The listener that the suggestion search holds is called directly with two suggestions,
		// the first of them without a point.
		OnGetSuggestionResultListener search = ReflectionHelpers.getField(ReflectionHelpers.getField(nav, "mSuggestionSearch"), "listener");
		search.onGetSuggestionResult(ReflectionHelpers.callConstructor(SuggestionResult.class,
				ReflectionHelpers.ClassParameter.from(List.class, Arrays.asList(city, north))));
		end.showDropDown();
		Center.waitFor(() -> true);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
		// Row 0 picked the suggestion that has a point, so the one without a point was left out of
		// the list.
		assertEquals("苏州北站", text(nav, R.id.endAddress));

		end.setText("苏州");
		Center.waitFor(() -> end.getAdapter().getCount() == 2);
		((ArrayAdapter<?>) end.getAdapter()).getFilter().filter("苏州北"); // typed on before the search answers
		// Filtering the two suggestions by the longer text leaves only the one containing it.
		Center.waitFor(() -> end.getAdapter().getCount() == 1);
		end.showDropDown();
		Center.waitFor(() -> true);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
		nav.findViewById(R.id.btnStartNav).performClick();
		// The route's end is the picked suggestion together with its point's coordinates.
		assertEquals("终点：苏州北站（31.4222,120.6434）", text(Center.next(), R.id.txtEnd));
	}

	@Test
	public void aRoutePlanWithoutAFixFailsAloud() throws Exception {
		// No location fix is set in this test, so planning the route fails and the screen stays
		// open.
		BaiduMapNavActivity nav = pickDestination("观前", 0);
		nav.findViewById(R.id.btnStartNav).performClick();
		assertFalse(nav.isFinishing());
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The shadow's init listener is called with SUCCESS so that speech can happen, after which
		// the failure text must be the last one spoken.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("路径规划失败！", shadowOf(tts).getLastSpokenText());
	}

	@Test
	public void mapScreenOpensAndClosesWithBack() {
		// PositionActivity is held as a MapCommonActivity, whose back key handling is what this
		// test checks.
		MapCommonActivity map = Robolectric.buildActivity(PositionActivity.class).setup().get();
		assertFalse(map.isFinishing());
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(map.isFinishing());
	}

	@Test
	public void voiceAppIsDownloadedInstalledAndStarted() throws Exception {
		more.findViewById(R.id.btnAccount).performClick();
		// Two confirmations come first: install the voice app, then download over a non-Wi-Fi
		// network.
		yes("是否安装天泽语音");
		yes("当前网络为非Wifi环境，下载文件会消耗一定数据流量，确定下载吗？");
		final CheckApkActivity apk = (CheckApkActivity) Center.next();
		Center.waitFor(apk::isFinishing);
		assertEquals("100%", text(apk, R.id.txtpro));
		// Result code 8 marks a finished download; the offline map tests pass the same 8 into
		// onActivityResult.
		assertEquals(8, shadowOf(apk).getResultCode());
		File file = new File(Environment.getExternalStorageDirectory(), "iPTT.apk");
		assertTrue(file.length() > 0);
		Center.back(more, apk);
		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent opens the downloaded file by its file URI as an Android package
		// archive.
		assertEquals("file://" + file.getAbsolutePath(), install.getDataString());

		PackageInfo ptt = new PackageInfo();
		ptt.packageName = "com.evrelia.iptt";
		ptt.applicationInfo = new ApplicationInfo();
		ptt.applicationInfo.packageName = ptt.packageName;
		// The package is registered as installed before the install result comes back, so the
		// launch that follows can find it.
		shadowOf(more.getPackageManager()).installPackage(ptt);
		controller.pause();
		shadowOf(more).receiveResult(install, Activity.RESULT_OK, null);
		controller.resume();
		Intent started = Center.started();
		assertEquals("com.evrelia.iptt.app.IndexActivity", started.getComponent().getClassName());
		// The extras carry the driver's name with the plate, user ID 10001 as an int, a fixed app
		// ID and the phone.
		assertEquals("张三(苏E-12345)", started.getStringExtra("idriverlogin"));
		assertEquals(10001, started.getIntExtra("pttuserid", 0));
		assertEquals(91, started.getIntExtra("appid", 0));
		assertEquals("13800000001", started.getStringExtra("phone"));
	}

	@Test
	public void offlineMapNamedByGetMapIsDownloadedAndUnzipped() throws Exception {
		ServerConfig.mymap = ServerUtil.getmap(ServerUtil.serviceCenterInfo.getCityPY(), "1280"); // as MainActivity does
		assertEquals("suzhou_h.zip", ServerConfig.mymap);
		// Request 333 downloads ServerConfig.mymap and then unzips it; request 111, used further
		// below, only unzips a file that is already present.
		more.onActivityResult(333, 8, null);
		final CheckApkActivity apk = (CheckApkActivity) Center.next();
		Center.waitFor(apk::isFinishing);
		assertEquals(8, shadowOf(apk).getResultCode());
		File dat = new File(Environment.getExternalStorageDirectory(), "BaiduMapSdk/Mapdata/vmp/suzhou.dat");
		// The extracted file lands under BaiduMapSdk/Mapdata/vmp with the content the zip holds.
		assertEquals("offline map 苏州", new String(Files.readAllBytes(dat.toPath()), "UTF-8"));
	}

	@Test
	public void aMissingFileOrABrokenZipFails() throws Exception {
		// A city with no map file on the server makes the download fail.
		ServerConfig.mymap = ServerUtil.getmap("wuhan", "1280");
		more.onActivityResult(333, 8, null);
		final CheckApkActivity download = (CheckApkActivity) Center.next();
		Center.waitFor(download::isFinishing);
		assertEquals("下载安装包失败", ShadowToast.getTextOfLatestToast());
		// Both failures end with RESULT_CANCELED, not the 8 of a success.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(download).getResultCode());

		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), ServerConfig.mymap));
		out.write("not a zip".getBytes());
		out.close();
		more.onActivityResult(111, 8, null); // the file is there: unzip only
		final CheckApkActivity unzip = (CheckApkActivity) Center.next();
		Center.waitFor(unzip::isFinishing);
		assertEquals("解压离线地图失败", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(unzip).getResultCode());
	}
}
