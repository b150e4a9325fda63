package com.evrelia.idriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrelia.idriver.util.BaiduTTS;
import com.evrelia.idriver.util.ServerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/** Issue 8: the settings tab, help pages, cities, feedback, offline maps, logging out and the app's update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		Center.start();
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("idrivertzuserinfo", 0);
	}

	SetActivity openSettings() {
		Center.login("13800000001", "123456");
		return Robolectric.buildActivity(SetActivity.class).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int shownImage(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void voiceSwitchIsShownAndObeyed() {
		ReflectionHelpers.setStaticField(BaiduTTS.class, "tts", null); // an engine left by an earlier test
		ReflectionHelpers.setStaticField(BaiduTTS.class, "ready", false);
		pref.edit().putInt("playtts", 1).commit();
		SetActivity set = openSettings();
		assertEquals(R.drawable.checked, shownImage(set, R.id.imgPlay));

		set.playTTS("您有新订单");
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertNull(shadowOf(tts).getLastSpokenText());
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("您有新订单", shadowOf(tts).getLastSpokenText());

		set.findViewById(R.id.btnPlay).performClick();
		assertEquals(R.drawable.unchecked, shownImage(set, R.id.imgPlay));
		assertEquals(0, pref.getInt("playtts", 1));
		set.playTTS("不该说");
		assertEquals(1, shadowOf(tts).getSpokenTextList().size());
	}

	@Test
	public void rowsOpenShareBalancePasswordAndVersionCheck() {
		SetActivity set = openSettings();
		set.findViewById(R.id.btnFriend).performClick();
		Intent send = shadowOf(set).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(set.getString(R.string.enjoyname), send.getStringExtra(Intent.EXTRA_TEXT));

		set.findViewById(R.id.btnMoney).performClick();
		assertEquals("100个", text(Center.next(), R.id.txtMoney));
		set.findViewById(R.id.btnAccount).performClick();
		assertTrue(Center.next() instanceof PwdActivity);

		set.findViewById(R.id.btnVersion).performClick();
		assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpAndGuidePagesLoadFromTheServer() throws Exception {
		SetActivity set = openSettings();
		int[] rows = {R.id.btnHelp, R.id.btnFunction};
		String[] titles = {"帮助", "功能说明"};
		String[] pages = {"/icall/documents/about.html", "/icall/documents/guide.html"};
		for (int i = 0; i < rows.length; i++) {
			set.findViewById(rows[i]).performClick();
			Activity help = Center.next();
			assertEquals(titles[i], text(help, R.id.txttop));
			WebView web = (WebView) help.findViewById(R.id.webConent);
			assertEquals(ServerConfig.HOST + pages[i], shadowOf(web).getLastLoadedUrl());
			assertEquals(200, ((HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection()).getResponseCode());
			shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
			assertEquals(View.GONE, help.findViewById(R.id.viewMain).getVisibility());
		}
	}

	@Test
	public void citiesShowFirstLastAndBetween() throws Exception {
		SetActivity set = openSettings();
		set.findViewById(R.id.btnCity).performClick();
		final Activity city = Center.next();
		Center.waitFor(() -> text(city, R.id.txtStartCity).length() > 0);
		assertEquals("苏州", text(city, R.id.txtStartCity));
		assertEquals("上海", text(city, R.id.txtEndCity));
		ViewGroup list = (ViewGroup) city.findViewById(R.id.mylist);
		assertEquals(2, list.getChildCount());
		assertEquals("南京", ((TextView) list.getChildAt(0).findViewById(R.id.txtCity)).getText().toString());
		assertEquals("杭州", ((TextView) list.getChildAt(1).findViewById(R.id.txtCity)).getText().toString());
	}

	@Test
	public void failedCityLoadShowsAnEmptyList() throws Exception {
		Center.login("13800000001", "123456");
		Center.server.stop();
		Activity city = Robolectric.buildActivity(CityActivity.class).setup().get();
		Thread.sleep(1000);
		idle(0);
		assertEquals("", text(city, R.id.txtStartCity));
		assertEquals(0, ((ViewGroup) city.findViewById(R.id.mylist)).getChildCount());
	}

	@Test
	public void feedbackCountsToFiftyRefusesEmptyAndIsSent() throws Exception {
		SetActivity set = openSettings();
		set.findViewById(R.id.btnApprise).performClick();
		Activity fb = Center.next();
		EditText box = (EditText) fb.findViewById(R.id.feedbackTxt);
		fb.findViewById(R.id.sendBtn).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());

		String fifty = "车况良好司机热情路线熟悉准时到达服务周到车况良好司机热情路线熟悉准时到达服务周到车况良好司机热情路线";
		box.append(fifty);
		assertEquals("50/50", text(fb, R.id.txtContentNum));
		box.append("多");
		assertEquals(fifty, box.getText().toString());
		assertEquals("50/50", text(fb, R.id.txtContentNum));

		fb.findViewById(R.id.sendBtn).performClick();
		idle(0);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertTrue(fb.isFinishing());
		assertTrue(Center.admin("show", "kind=feedback").contains("Text=" + fifty));
	}

	static AlertDialog answerOffline(SetActivity set, String question) {
		set.findViewById(R.id.btnOffline).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		return d;
	}

	@Test
	public void offlineMapDownloadsPausesAndIsRemoved() {
		SetActivity set = openSettings();
		assertEquals("未下载        40.0M", text(set, R.id.tv_offline));
		answerOffline(set, "是否下载离线地图");
		idle(600);
		assertEquals("武汉市 : 20%", text(set, R.id.tv_offline));
		answerOffline(set, "是否暂停下载");
		idle(1200);
		assertEquals("武汉市 : 20%", text(set, R.id.tv_offline));
		answerOffline(set, "是否下载离线地图");
		idle(3000);
		assertEquals("已下载", text(set, R.id.tv_offline));
		answerOffline(set, "是否删除离线地图");
		assertEquals("未下载        40.0M", text(set, R.id.tv_offline));
	}

	@Test
	public void logOutAsksToSignOffOnDutyThenStopsPushAndOpensEntry() {
		pref.edit().putInt("iswork", 0).putInt("loginauto", 1).commit();
		SetActivity set = openSettings();
		assertTrue(set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowActivity.IntentForResult ask = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(13, ask.requestCode);
		Activity check = Robolectric.buildActivity(CheckWorkActivity.class, ask.intent).setup().get();
		assertEquals("签退后您将无法接到订单，确认签退吗?", text(check, R.id.txtMessage));
		check.findViewById(R.id.btnYes).performClick();
		final int[] signOff = {0};
		RunActivity.mHandler = new Handler(Looper.getMainLooper()) { // the duty screen in tab ONE
			@Override
			public void handleMessage(Message msg) {
				signOff[0] = msg.what;
			}
		};
		shadowOf(set).receiveResult(ask.intent, shadowOf(check).getResultCode(), null);
		idle(0);
		RunActivity.mHandler = null;
		assertEquals(99, signOff[0]);

		set.findViewById(R.id.btnExit).performClick();
		assertEquals("com.evrelia.idriver.push.STOP", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
		assertEquals(0, pref.getInt("loginauto", 1));
		assertTrue(set.isFinishing());
		assertEquals(EntryActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void olderVersionDownloadsTheUpdateAndHandsItToTheInstaller() throws Exception {
		Center.admin("config", "NewVersion=1.1");
		SetActivity set = openSettings();
		Intent check = new Intent(set, VersionActivity.class);
		set.startActivityForResult(check, 1); // no row starts it (btnVersion asks Umeng): plays that caller
		Activity version = Center.next();
		idle(2000);
		assertTrue(version.isFinishing());
		shadowOf(set).receiveResult(check, shadowOf(version).getResultCode(), null);
		final Activity update = Center.next();
		assertTrue(update instanceof UpdateActivity);

		update.findViewById(R.id.btnYes).performClick();
		Center.waitFor(() -> update.isFinishing());
		assertEquals("100%", text(update, R.id.txtpro));
		assertTrue(((ProgressBar) update.findViewById(R.id.progress)).getProgress() > 0);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "idriverupdate/idriver.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		try (InputStream in = new URL(ServerConfig.HOST + "/idata/documents/apk/idriver.apk").openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	@Test
	public void sameVersionSaysUpToDateAndDeclinedUpdateCloses() {
		Center.login("13800000001", "123456");
		Activity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
		idle(2000);
		assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
		assertTrue(version.isFinishing());
		assertFalse(shadowOf(version).getResultCode() == 1);

		Activity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		update.findViewById(R.id.btnNo).performClick();
		assertTrue(update.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
