/*
 * Drives driver sign-up and the review-material screens end to end under Robolectric. Each test
 * first calls Center.start(), then clicks views and fills fields through the static text helper.
 * Where the app answers from the server, it waits with Center.waitFor. Results are checked in
 * three places: toasts and view texts, the records Center.record or Center.admin return, and files
 * fetched from ServerConfig.HOST. The jpeg helper supplies the image bytes that both photo pickers
 * receive.
 */
package com.evrelia.idriver;

import static com.evrelia.idriver.Center.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import com.evrelia.idriver.util.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/** Registering and submitting the review materials. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void registerThreeStepsThenReviewMaterials() throws Exception {
		Center.start();
		SharedPreferences pref = Center.prefs();
		// Seeds a last known location in the shared preferences before any screen is built.
		pref.edit().putString("lastlat", "31.29834").putString("lastlon", "120.58319").commit();
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
		entry.findViewById(R.id.btnReg).performClick();
		RegisterActivity reg = (RegisterActivity) Center.next();

		// The terms link opens a web screen, whose loaded URL must be the terms page under the
		// configured host.
		reg.findViewById(R.id.txtConent).performClick();
		WebView terms = (WebView) Center.next().findViewById(R.id.webConent);
		assertEquals(ServerConfig.HOST + "/icall/documents/terms.html", shadowOf(terms).getLastLoadedUrl());

		// First step is the phone alone; btnNext asks for a code, and the message view must
		// confirm the number before the code is typed.
		text(reg, R.id.txtPhone, "13900000009");
		reg.findViewById(R.id.btnNext).performClick();
		Center.waitFor(() -> "验证码已发送至13900000009".equals(text(reg, R.id.txtMessage)));
		// Center.sms gives the code sent to that number, and both password fields must match for
		// the second step to pass.
		text(reg, R.id.txtCode, Center.sms("13900000009"));
		text(reg, R.id.txtPwd, "654321");
		text(reg, R.id.txtPwd2, "654321");
		reg.findViewById(R.id.btnNext).performClick();
		// Third step is name and sex; clicking btnWoman is what the Sex=女 check in the record
		// relies on.
		text(reg, R.id.txtName, "王五");
		reg.findViewById(R.id.btnWoman).performClick();
		reg.findViewById(R.id.btnNext).performClick();

		// RegisterinActivity finishes by itself once submission completes, and Center.back hands
		// its result to reg.
		Activity in = Center.next();
		assertEquals(RegisterinActivity.class, in.getClass());
		Center.waitFor(in::isFinishing);
		Center.back(reg, in);
		// The record is found by its phone field and must show state 0 with phone, password and
		// name in this order.
		String driver = Center.record("driver", "Phone=13900000009,");
		assertTrue(driver, driver.contains("UserState=0") && driver.contains("Sex=女")
				&& driver.contains("Phone=13900000009, Pwd=654321, Name=王五"));
		// The phone is kept as loginphone, and the next screen started asks for review materials.
		assertEquals("13900000009", pref.getString("loginphone", ""));
		assertEquals(PhotoActivity.class, Center.next().getClass());
	}

	@Test
	public void registerRefusesEmptyOrKnownPhoneWrongCodeAndDifferentPasswords() throws Exception {
		Center.start();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The empty-phone toast is asserted at once, while the known-phone toast is waited for
		// because it follows an answer from the server.
		reg.findViewById(R.id.btnNext).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		text(reg, R.id.txtPhone, "13800000001");
		reg.findViewById(R.id.btnNext).performClick();
		Center.waitFor(() -> "您的手机号码已注册".equals(ShadowToast.getTextOfLatestToast()));

		text(reg, R.id.txtPhone, "13900000009");
		reg.findViewById(R.id.btnNext).performClick();
		Center.waitFor(() -> "验证码已发送至13900000009".equals(text(reg, R.id.txtMessage)));
		// The code "abc" is refused first; after the right code is typed, 654320 against 654321
		// reaches the password-mismatch toast instead.
		text(reg, R.id.txtCode, "abc");
		text(reg, R.id.txtPwd, "654321");
		text(reg, R.id.txtPwd2, "654321");
		reg.findViewById(R.id.btnNext).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		text(reg, R.id.txtCode, Center.sms("13900000009"));
		text(reg, R.id.txtPwd2, "654320");
		reg.findViewById(R.id.btnNext).performClick();
		assertEquals("您两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void submitReviewMaterialsAfterLogin() throws Exception {
		Center.start();
		// Sets account 13800000002 up for review through the server's admin call before logging in
		// on the login screen.
		Center.admin("review", "phone=13800000002&state=0&pics=00");
		Center.loginScreen("13800000002", "123456");
		PhotoActivity photo = (PhotoActivity) Center.next();
		// Reached from login, the screen receives islogin=1 and shows the account's plate already
		// filled in.
		assertEquals(1, photo.getIntent().getIntExtra("islogin", 0));
		assertEquals("苏E-12345", text(photo, R.id.txtVname));

		// vehicle photo: the picker asks Android for an image and gets a content Uri back
		byte[] jpeg = jpeg();
		photo.findViewById(R.id.btnPhoto1).performClick();
		Activity link = Center.next();
		link.findViewById(R.id.btnAlbum).performClick();
		Intent pick = shadowOf(link).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The Uri resolves only because its bytes are registered with Robolectric's content
		// resolver; delivering it as the album result makes link finish.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg));
		shadowOf(link).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(link.isFinishing());
		// Center.back passes link's result to photo, whose upload then sets the first photo's
		// status text.
		Center.back(photo, link);
		Center.waitFor(() -> "上传成功".equals(text(photo, R.id.txtPhoto1)));

		// permit photo: the picker's result
		photo.findViewById(R.id.btnPhoto2).performClick();
		// Result code 100 with the bytes under "photobyte" is the shape photo accepts from this
		// picker, so no Uri is needed.
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), 100, new Intent().putExtra("photobyte", jpeg));
		Center.waitFor(() -> "上传成功".equals(text(photo, R.id.txtPhoto2)));
		// The stored file must begin with 0xFF 0xD8, the JPEG start-of-image marker, so the
		// uploaded bytes reached the server as an image.
		try (InputStream in = new URL(ServerConfig.HOST + "/icall/documents/photo_10002_1.jpg").openStream()) {
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}

		// After btnTwo and a permit number, btnOver submits; the record then holds state 1,
		// CarType=2 and both stored picture names.
		photo.findViewById(R.id.btnTwo).performClick();
		text(photo, R.id.txtCertCard, "YY3205009");
		photo.findViewById(R.id.btnOver).performClick();
		Activity in = Center.next();
		assertEquals(PhotoinActivity.class, in.getClass());
		Center.waitFor(in::isFinishing);
		Center.back(photo, in);
		String driver = Center.record("driver", "Phone=13800000002,");
		assertTrue(driver, driver.contains("UserState=1") && driver.contains("Operating=YY3205009")
				&& driver.contains("CarType=2, Picture1=photo_10002_1.jpg, Picture2=photo_10002_2.jpg"));

		// the account is under review now: back to the login screen
		assertEquals("13800000002", text(Center.next(), R.id.txtPhone));
	}

	@Test
	public void reviewMaterialsRefuseAWrongPlateAndAMissingPhoto() throws Exception {
		Center.start();
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		// Six digits after the dash fail the plate check; with five it passes, so the next check,
		// the missing vehicle photo, shows its toast.
		text(photo, R.id.txtVname, "苏E-123456");
		text(photo, R.id.txtCertCard, "YY3205009");
		photo.findViewById(R.id.btnOver).performClick();
		assertEquals("请输入正确的车牌号，如:苏E-12345", ShadowToast.getTextOfLatestToast());
		text(photo, R.id.txtVname, "苏E-12345");
		photo.findViewById(R.id.btnOver).performClick();
		assertEquals("车辆照片不能为空", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Encodes a blank 8x8 RGB image as JPEG, giving the tests real image bytes that start with
	 * 0xFF 0xD8.
	 */
	static byte[] jpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}
}
