/*
 * Exercises the settings tab and the screens it opens under Robolectric. Each test starts from
 * Center.start() and the shared preferences it returns, and most log in through openSettings
 * before building SetActivity. Clicks and key events drive the screens, Center.next() yields each
 * newly started screen, and Center.back hands a finished child's result to its caller. Center.idle
 * lets a given span of time pass, so timed work such as downloads and version checks can run.
 * Assertions read view texts, toasts, shown drawables, started intents and services, preference
 * values and data from the server.
 */
package com.evrelia.idriver;

import static com.evrelia.idriver.Center.text;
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
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.time.Duration;

/** The settings tab, help pages, cities, feedback, offline maps, logging out and the app's update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Shared preferences from Center.prefs(), fetched anew for every test in setUp.
	 */
	SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		Center.start();
		pref = Center.prefs();
	}

	/**
	 * Logs in as account 13800000001 first, then creates and resumes SetActivity.
	 */
	SetActivity openSettings() {
		Center.login("13800000001", "123456");
		return Robolectric.buildActivity(SetActivity.class).setup().get();
	}

	/**
	 * Returns the drawable resource id an ImageView was created from, read through Robolectric's
	 * drawable shadow, for example R.drawable.checked when voice is on.
	 */
	static int shownImage(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void voiceSwitchIsShownAndObeyed() {
		// Storing playtts=1 before the screen is created makes it show the checked image.
		pref.edit().putInt("playtts", 1).commit();
		SetActivity set = openSettings();
		assertEquals(R.drawable.checked, shownImage(set, R.id.imgPlay));

		// Nothing is spoken until the engine reports SUCCESS through its init listener; then the
		// pending text is spoken.
		set.playTTS("您有新订单");
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertNull(shadowOf(tts).getLastSpokenText());
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("您有新订单", shadowOf(tts).getLastSpokenText());

		// The row turns voice off, showing unchecked and storing playtts as 0; later text is not
		// spoken, so the spoken list keeps one entry.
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
		// The share row starts a chooser, and the ACTION_SEND intent is wrapped in its
		// EXTRA_INTENT.
		Intent send = shadowOf(set).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(set.getString(R.string.enjoyname), send.getStringExtra(Intent.EXTRA_TEXT));

		set.findViewById(R.id.btnMoney).performClick();
		// The balance screen shows the server's balance text; the account row opens PwdActivity.
		assertEquals("100个", text(Center.next(), R.id.txtMoney));
		set.findViewById(R.id.btnAccount).performClick();
		assertTrue(Center.next() instanceof PwdActivity);

		set.findViewById(R.id.btnVersion).performClick();
		assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpAndGuidePagesLoadFromTheServer() throws Exception {
		SetActivity set = openSettings();
		set.findViewById(R.id.btnHelp).performClick();
		Activity help = Center.next();
		assertEquals("帮助", text(help, R.id.txttop));
		WebView web = (WebView) help.findViewById(R.id.webConent);
		assertEquals(ServerConfig.HOST + "/icall/documents/about.html", shadowOf(web).getLastLoadedUrl());
		// Reporting progress 100 through the chrome client hides the loading view viewMain.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, help.findViewById(R.id.viewMain).getVisibility());

		set.findViewById(R.id.btnFunction).performClick();
		Activity guide = Center.next();
		assertEquals("功能说明", text(guide, R.id.txttop));
		assertEquals(ServerConfig.HOST + "/icall/documents/guide.html",
				shadowOf((WebView) guide.findViewById(R.id.webConent)).getLastLoadedUrl());
	}

	@Test
	public void citiesShowFirstLastAndBetween() throws Exception {
		SetActivity set = openSettings();
		set.findViewById(R.id.btnCity).performClick();
		final Activity city = Center.next();
		// Cities load in the background, so the test waits for the start city to be filled. The
		// list holds only the cities between first and last, here two.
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
		// With the server stopped the load fails. The wait ends once no thread's stack mentions
		// CityActivity, and idling for zero time runs what it posted, leaving the views empty.
		Center.server.stop();
		Activity city = Robolectric.buildActivity(CityActivity.class).setup().get();
		Center.waitFor(() -> !Thread.getAllStackTraces().values().stream() // the city thread has ended, its result posted
				.anyMatch(stack -> Arrays.toString(stack).contains("CityActivity")));
		Center.idle(Duration.ZERO);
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

		// Twenty characters twice plus ten make 50, so the counter shows 50/50; the extra appended
		// character is dropped, and both text and counter stay unchanged.
		String fifty = "车况良好司机热情路线熟悉准时到达服务周到车况良好司机热情路线熟悉准时到达服务周到车况良好司机热情路线";
		box.append(fifty);
		assertEquals("50/50", text(fb, R.id.txtContentNum));
		box.append("多");
		assertEquals(fifty, box.getText().toString());
		assertEquals("50/50", text(fb, R.id.txtContentNum));

		// Sending finishes the screen with a success toast, and the server keeps the whole text as
		// feedback.
		fb.findViewById(R.id.sendBtn).performClick();
		Center.waitFor(fb::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Center.admin("show", "kind=feedback").contains("Text=" + fifty));
	}

	/**
	 * Clicks the offline row, checks which question the confirm dialog asks (it reflects the
	 * download's state), accepts it, then runs pending main-thread work.
	 */
	static AlertDialog answerOffline(SetActivity set, String question) {
		set.findViewById(R.id.btnOffline).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Center.idle(Duration.ZERO);
		return d;
	}

	@Test
	public void offlineMapDownloadsPausesAndIsRemoved() {
		SetActivity set = openSettings();
		// Before download the row shows the size; one second after accepting, it shows the city
		// with a percentage.
		assertEquals("未下载        40.0M", text(set, R.id.tv_offline));
		answerOffline(set, "是否下载离线地图");
		Center.idle(Duration.ofSeconds(1));
		assertTrue(text(set, R.id.tv_offline).matches("武汉市 : \\d+%"));
		// Pausing keeps the text the same across ten seconds, resuming completes within ten, and
		// deleting restores the initial text.
		answerOffline(set, "是否暂停下载");
		String paused = text(set, R.id.tv_offline);
		Center.idle(Duration.ofSeconds(10));
		assertEquals(paused, text(set, R.id.tv_offline));
		answerOffline(set, "是否下载离线地图");
		Center.idle(Duration.ofSeconds(10));
		assertEquals("已下载", text(set, R.id.tv_offline));
		answerOffline(set, "是否删除离线地图");
		assertEquals("未下载        40.0M", text(set, R.id.tv_offline));
	}

	@Test
	public void logOutAsksToSignOffOnDutyThenStopsPushAndOpensEntry() {
		Center.fix();
		Center.login("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// RunActivity is built from the intent that tab ONE holds; btnUpClass puts the driver on
		// duty, shown in the top text.
		RunActivity run = Robolectric.buildActivity(RunActivity.class, // the duty screen in tab ONE
				shadowOf(shadowOf(main.getTabHost()).getSpecByTag("ONE")).getContentAsIntent()).setup().get();
		run.findViewById(R.id.btnUpClass).performClick();
		assertEquals("营 运", text(run, R.id.txttop));
		// loginauto=1 is stored so the logout can be seen clearing it, and clearing earlier starts
		// leaves only what the back key and exit start.
		pref.edit().putInt("loginauto", 1).commit();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // MainActivity's push start
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// Back on settings while on duty asks to sign off first, through CheckWorkActivity started
		// with request code 13.
		assertTrue(set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowActivity.IntentForResult ask = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(13, ask.requestCode);
		Activity check = Robolectric.buildActivity(CheckWorkActivity.class, ask.intent).setup().get();
		assertEquals("签退后您将无法接到订单，确认签退吗?", text(check, R.id.txtMessage));
		// Confirming and handing the result back signs off, so the duty screen's top text changes.
		check.findViewById(R.id.btnYes).performClick();
		Center.back(set, check);
		Center.idle(Duration.ZERO);
		assertEquals("非营运", text(run, R.id.txttop));

		// Exit sends the push STOP action to a service, resets loginauto to 0, finishes and starts
		// EntryActivity.
		set.findViewById(R.id.btnExit).performClick();
		assertEquals("com.evrelia.idriver.push.STOP", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
		assertEquals(0, pref.getInt("loginauto", 1));
		assertTrue(set.isFinishing());
		assertEquals(EntryActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void olderVersionDownloadsTheUpdateAndHandsItToTheInstaller() throws Exception {
		// With NewVersion=1.1 configured on the server, VersionActivity finishes within two
		// seconds, and its result, handed to set, leads to UpdateActivity.
		Center.admin("config", "NewVersion=1.1");
		SetActivity set = openSettings();
		Intent check = new Intent(set, VersionActivity.class);
		set.startActivityForResult(check, 1); // no row starts it (btnVersion asks Umeng): plays that caller
		Activity version = Center.next();
		Center.idle(Duration.ofSeconds(2));
		assertTrue(version.isFinishing());
		Center.back(set, version);
		final Activity update = Center.next();
		assertTrue(update instanceof UpdateActivity);

		// Accepting downloads the apk to idriverupdate/idriver.apk in external storage, shows
		// 100%, finishes, and starts ACTION_VIEW with the package archive type on that file.
		update.findViewById(R.id.btnYes).performClick();
		Center.waitFor(() -> update.isFinishing());
		assertEquals("100%", text(update, R.id.txtpro));
		assertTrue(((ProgressBar) update.findViewById(R.id.progress)).getProgress() > 0);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "idriverupdate/idriver.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		// The saved file must equal the server's apk byte for byte.
		try (InputStream in = new URL(ServerConfig.HOST + "/idata/documents/apk/idriver.apk").openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	@Test
	public void sameVersionSaysUpToDateAndDeclinedUpdateCloses() {
		Center.login("13800000001", "123456");
		// With no newer version configured, the check toasts up to date, finishes, and leaves a
		// result code other than 1.
		Activity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
		Center.idle(Duration.ofSeconds(2));
		assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
		assertTrue(version.isFinishing());
		assertFalse(shadowOf(version).getResultCode() == 1);

		Activity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		// Declining only finishes; no installer or other activity is started.
		update.findViewById(R.id.btnNo).performClick();
		assertTrue(update.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
