/*
 * Drives the account screens end to end under Robolectric against the test server that Center
 * runs. Each test restarts the server, logs a seeded driver in and opens screens by clicking
 * buttons and building whichever activity the app started. It then checks toasts, view text, saved
 * preferences and the server's records. login and open chain these steps, so a test reads as the
 * path a driver takes through the screens.
 */
package com.evrelia.idriver;

import static com.evrelia.idriver.Center.prefs;
import static com.evrelia.idriver.Center.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evrelia.idriver.util.ServerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Passwords and personal info. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

	/** Logs in and keeps what LogininActivity keeps; returns the settings tab. */
	static SetActivity login(String phone, String pwd) {
		// Center.login fails the test outright if the server refuses.
		Center.login(phone, pwd);
		// commit writes synchronously, so the values are in place before the activity below is
		// built.
		prefs().edit().putString("loginphone", phone).putString("loginaccount", phone).putString("loginpwd", pwd).commit();
		return Robolectric.buildActivity(SetActivity.class).setup().get();
	}

	/** Clicks a button and returns the screen it opens. */
	static Activity open(Activity a, int id) {
		// performClick only records the started Intent; Center.next then builds it, so the click
		// must come first.
		a.findViewById(id).performClick();
		return Center.next();
	}

	@Test
	public void changeAndResetPasswordThenLogin() throws Exception {
		Center.start();
		Activity pwd = open(login("13800000001", "123456"), R.id.btnAccount);
		Activity edit = open(pwd, R.id.btnEdit);
		text(edit, R.id.txtOldPwd, "123456");
		text(edit, R.id.txtPwd, "abcdef");
		text(edit, R.id.txtPwd2, "abcdef");
		edit.findViewById(R.id.btnOver).performClick();
		// Success shows three ways: the toast, the edit screen closing, and the new password
		// replacing loginpwd.
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		assertEquals("abcdef", prefs().getString("loginpwd", ""));
		// A refused login leaves serviceCenterInfo null instead of throwing as Center.login would.
		ServerUtil.Login("13800000001", "123456");
		assertNull(ServerUtil.serviceCenterInfo);
		// Confirms the new password works before the reset flow below.
		Center.login("13800000001", "abcdef");

		Activity reset = open(pwd, R.id.btnGive);
		text(reset, R.id.txtPhone, "13800000001");
		reset.findViewById(R.id.btnNext).performClick();
		// The code request completes asynchronously, so the test polls for the confirmation text
		// before reading the code from the server.
		Center.waitFor(() -> "验证码已发送至13800000001".equals(text(reset, R.id.txtMessage2)));
		text(reset, R.id.txtCode, Center.sms("13800000001"));
		text(reset, R.id.txtPwd, "qwerty");
		text(reset, R.id.txtPwd2, "qwerty");
		reset.findViewById(R.id.btnNext).performClick();
		// The reset screen closes itself on success; waiting on that keeps the toast check from
		// running too early.
		Center.waitFor(reset::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		Center.login("13800000001", "qwerty");
		// A login with the reset password fills serviceCenterInfo with the seeded driver's user
		// ID.
		assertEquals("10001", ServerUtil.serviceCenterInfo.getUserID());
	}

	@Test
	public void passwordRulesRefuseWrongOldShortOrUnequalNewAndUnknownPhone() throws Exception {
		Center.start();
		Activity pwd = open(login("13800000001", "123456"), R.id.btnAccount);
		Activity edit = open(pwd, R.id.btnEdit);
		// Refusals are checked in order: wrong old password, too-short new one, then a mismatch;
		// the fields are reused, so each step fixes only what the last one broke.
		text(edit, R.id.txtOldPwd, "12345");
		edit.findViewById(R.id.btnOver).performClick();
		assertEquals("原密码输入不正确", ShadowToast.getTextOfLatestToast());
		text(edit, R.id.txtOldPwd, "123456");
		text(edit, R.id.txtPwd, "abc");
		text(edit, R.id.txtPwd2, "abc");
		edit.findViewById(R.id.btnOver).performClick();
		assertEquals("密码最少六位", ShadowToast.getTextOfLatestToast());
		text(edit, R.id.txtPwd, "abcdef");
		text(edit, R.id.txtPwd2, "abcdeg");
		edit.findViewById(R.id.btnOver).performClick();
		assertEquals("您两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		Activity reset = open(pwd, R.id.btnGive);
		text(reset, R.id.txtPhone, "13900000009");
		reset.findViewById(R.id.btnNext).performClick();
		// An unknown phone is refused by the server, so the toast only arrives after the round
		// trip.
		Center.waitFor(() -> "您输入的手机号码不存在".equals(ShadowToast.getTextOfLatestToast()));
		text(reset, R.id.txtPhone, "13800000001");
		reset.findViewById(R.id.btnNext).performClick();
		Center.waitFor(() -> "验证码已发送至13800000001".equals(text(reset, R.id.txtMessage2)));
		text(reset, R.id.txtCode, Center.sms("13800000001"));
		text(reset, R.id.txtPwd, "qwerty");
		text(reset, R.id.txtPwd2, "qwertz");
		reset.findViewById(R.id.btnNext).performClick();
		// The mismatch after entering the code is caught on the screen itself: the toast is
		// checked right after the click, with no wait.
		assertEquals("您两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void personalInfoIsHeldAndShowsAfterTheNextLogin() throws Exception {
		Center.start();
		Activity info = open(login("13800000001", "123456"), R.id.btnUserInfo);
		assertEquals(RegInfoActivity.class, info.getClass());
		assertEquals("张三", text(info, R.id.txtName));
		assertEquals("未绑定", text(info, R.id.txtMail));
		assertEquals("未填写", text(info, R.id.txtSign));

		Activity edit = open(info, R.id.btnName);
		text(edit, R.id.txtName, "张三丰");
		edit.findViewById(R.id.btnOver).performClick();
		edit = open(info, R.id.btnSex);
		edit.findViewById(R.id.btnWoman).performClick();
		edit.findViewById(R.id.btnOver).performClick();
		edit = open(info, R.id.btnSign);
		text(edit, R.id.txtSign, "好好开车");
		edit.findViewById(R.id.btnOver).performClick();
		edit = open(info, R.id.btnSign);
		// Reopening the signature screen shows the saved length against the 15-character limit:
		// four characters give 4/15.
		assertEquals("4/15", text(edit, R.id.txtContentNum));

		// The same button is pressed twice: first to send a code to the new number, then to submit
		// it; loginphone follows the change.
		edit = open(info, R.id.btnPhone);
		text(edit, R.id.txtPhone, "13900000008");
		edit.findViewById(R.id.btnOver).performClick();
		text(edit, R.id.txtCode, Center.sms("13900000008"));
		edit.findViewById(R.id.btnOver).performClick();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13900000008", prefs().getString("loginphone", ""));

		edit = open(info, R.id.btnMail);
		text(edit, R.id.txtMail, "zs@idriver.example");
		edit.findViewById(R.id.btnSend).performClick();
		assertEquals("验证邮件已发送，请尽快登录邮箱验证", ShadowToast.getTextOfLatestToast());
		// Sending again for a mail still pending is accepted; the toast is reset first, so the
		// assertion sees a new toast, not the earlier one.
		edit = open(info, R.id.btnMail);
		ShadowToast.reset();
		edit.findViewById(R.id.btnSend).performClick();
		assertEquals("验证邮件已发送，请尽快登录邮箱验证", ShadowToast.getTextOfLatestToast());
		assertEquals(PointDescrptionActivity.class, open(info, R.id.btn_person_point).getClass());

		// Marks the pending mail verified on the server, as following the emailed link would.
		Center.admin("mail", "phone=13900000008");
		Center.login("13900000008", "123456");
		// Built directly rather than by a click, so everything shown comes from the fresh login.
		info = Robolectric.buildActivity(RegInfoActivity.class).setup().get();
		assertEquals("张三丰", text(info, R.id.txtName));
		assertEquals("女", text(info, R.id.txtSex));
		assertEquals("13900000008", text(info, R.id.txtPhone));
		assertEquals("已验证", text(info, R.id.txtMail));
		assertEquals("好好开车", text(info, R.id.txtSign));

		// With a verified mail the same send button unbinds it: the server record ends with an
		// empty mail and state 0.
		edit = open(info, R.id.btnMail);
		edit.findViewById(R.id.btnSend).performClick();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Center.record("driver", "Phone=13900000008,").contains("Mail=, MailState=0"));
	}

	@Test
	public void mailOfAnotherDriverIsRefusedAndSignKeepsFifteenCharacters() throws Exception {
		Center.start();
		Center.login("13800000002", "123456");
		ServerUtil.mailCheck("ls@idriver.example", "1"); // 李四 binds the mail first
		Activity info = open(login("13800000001", "123456"), R.id.btnUserInfo);
		Activity edit = open(info, R.id.btnMail);
		text(edit, R.id.txtMail, "ls@idriver.example");
		edit.findViewById(R.id.btnSend).performClick();
		assertEquals("此邮箱已绑定其他招车宝账户", ShadowToast.getTextOfLatestToast());

		edit = open(info, R.id.btnSign);
		android.widget.EditText sign = (android.widget.EditText) edit.findViewById(R.id.txtSign);
		// Characters go in one at a time at the cursor, as typing would, so the length limit sees
		// each; the sixteenth is dropped.
		for (char c : "一二三四五六七八九十一二三四五六".toCharArray()) {
			sign.getText().insert(sign.getSelectionStart(), String.valueOf(c));
		}
		assertEquals("一二三四五六七八九十一二三四五", sign.getText().toString());
		assertEquals("15/15", text(edit, R.id.txtContentNum));
	}
}
