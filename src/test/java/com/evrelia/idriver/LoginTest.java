/*
 * Drives login from the login screen and from saved preferences. Each test checks which screen
 * follows, the toast shown on a refusal, and the user fields that ServerUtil.serviceCenterInfo
 * holds afterwards. Every test begins with Center.start(), and account states are changed through
 * Center.admin before a login is tried.
 */
package com.evrelia.idriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.evrelia.idriver.util.ServerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void setUp() throws Exception {
		Center.start();
	}

	@Test
	public void rightPasswordReachesMainScreen() throws Exception {
		Center.loginScreen("13800000001", "123456");
		Activity main = Center.next();
		assertEquals(MainActivity.class, main.getClass());
		assertEquals("10001", ServerUtil.serviceCenterInfo.getUserID());
		assertEquals("张三", ServerUtil.serviceCenterInfo.getName());
		assertEquals("苏州", ServerUtil.serviceCenterInfo.getCity());
		assertEquals("苏E-12345", ServerUtil.serviceCenterInfo.getVname());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity login = Center.loginScreen("13800000001", "654321");
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		// A refusal starts no activity anywhere in the application, and the login screen stays
		// open for another try.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void closedAndReviewedAccountsAreRefused() throws Exception {
		// Only the account's state changes between the two attempts, and the password is right
		// both times: state=2 must give the closed-account message and state=1 the under-review
		// one.
		Center.admin("review", "phone=13800000001&ok=1&state=2");
		Center.loginScreen("13800000001", "123456");
		assertEquals("因您多次不诚信招车，我们暂时关闭了您的账户", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Center.admin("review", "phone=13800000001&ok=1&state=1");
		Center.loginScreen("13800000001", "123456");
		assertEquals("您的账户正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		// The screen is built directly, so both fields start empty. The phone check runs before
		// the password check, so the first click reports the empty phone and the second reports
		// the empty password.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.txtPhone)).setText("13800000001");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void savedCredentialsLogInFromEntryScreen() throws Exception {
		// With the auto-login flag, account and password saved, the entry screen logs in by itself
		// without the login form.
		Center.prefs().edit().putInt("loginauto", 1).putString("loginaccount", "13800000001").putString("loginpwd", "123456").commit();
		Center.fix();
		// The default locale is swapped only while the entry screen starts. It is restored in
		// finally so that later tests keep their usual number format.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a comma as decimal separator
		try {
			Robolectric.buildActivity(EntryActivity.class).setup();
			Center.started();
		} finally {
			Locale.setDefault(locale);
		}
		// Even under a comma-decimal locale, the saved coordinates must keep a dot, e.g. 31.29834
		// and not 31,29834, for these string comparisons to pass.
		assertEquals("31.29834", Center.prefs().getString("lastlat", ""));
		assertEquals("120.58319", Center.prefs().getString("lastlon", ""));
		assertEquals(MainActivity.class, Center.next().getClass());
		assertEquals("10001", ServerUtil.serviceCenterInfo.getUserID());
	}
}
