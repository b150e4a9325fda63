/*
 * Exercises the driver's money flows end to end against a logged-in account: a top-up through
 * SecurePayService, paying an order or a taxi trip by bank or Alipay QR code, one-key debit, cash,
 * payment history and binding a card or account. Screens are opened with Robolectric or by clicks,
 * and the next screen comes from Center.next(). Asynchronous work is awaited with Center.waitFor,
 * and Center.idle moves virtual time. The payer is simulated by decoding the on-screen QR code
 * with ZXing and calling the encoded page over HTTP through page. Server data is set up and
 * inspected with Center.admin, and SecurePayService's static answer field, which decides the
 * top-up result, is restored after each test.
 */
package com.evrelia.idriver;

import static com.evrelia.idriver.Center.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.android.app.SecurePayService;
import com.evrelia.idriver.activity.MyAccountActivity;
import com.evrelia.idriver.util.ServerConfig;
import com.evrelia.idriver.util.ServerUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;

/** The balance and top-up, collecting a fare, payment history, binding a bank card or Alipay. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
	/**
	 * The account logged in before every test; its user ID 10001 reappears in the bindings and
	 * payer helpers below.
	 */
	static final String PHONE = "13800000001";

	/**
	 * The value of SecurePayService.answer before the test, put back in tearDown so that a changed
	 * answer cannot leak into later tests.
	 */
	String unpaid;

	@Before
	public void setUp() throws Exception {
		Center.start();
		Center.login(PHONE, "123456");
		unpaid = ReflectionHelpers.getStaticField(SecurePayService.class, "answer");
	}

	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(SecurePayService.class, "answer", unpaid);
	}

	@Test
	public void topUpThroughSecurePayGrowsTheBalanceAndTheConsumptionList() throws Exception {
		Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.btnMoney).performClick();
		ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class,
				shadowOf(set).getNextStartedActivity()).setup();
		assertEquals("100个", text(account.get(), R.id.txtMoney));
		account.get().findViewById(R.id.btnPay).performClick();
		final Activity pay = Center.next();
		pay.findViewById(R.id.btnPrice2).performClick();
		pay.findViewById(R.id.btnPay).performClick();
		// With the answer as it stood at setUp, paying fails, so the balance must remain at 100.
		Center.waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("100", ServerUtil.serviceCenterInfo.getFreeMoney());

		// An answer with resultStatus 9000 makes the pay screen treat the payment as done, as the
		// success toast and the new balance below confirm.
		ReflectionHelpers.setStaticField(SecurePayService.class, "answer", "resultStatus={9000};memo={};result={success=\"true\"}");
		pay.findViewById(R.id.btnPay).performClick();
		Center.waitFor(pay::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		account.pause().resume();
		// The 100 before plus the 50 from price button 2 gives 150. Pausing and resuming the
		// account screen makes it show the new balance.
		assertEquals("150个", text(account.get(), R.id.txtMoney));
		assertEquals("150", Center.admin("recharge", "phone=" + PHONE)); // Alipay's notify to the server

		account.get().findViewById(R.id.btnHistory).performClick();
		final ListView list = (ListView) Center.next().findViewById(R.id.mylist);
		Center.waitFor(() -> list.getCount() == 2); // header + the paid top-up; the unpaid one is not listed
		assertEquals("50魔豆", ((Map<?, ?>) list.getItemAtPosition(1)).get("money"));
	}

	@Test
	public void orderPaidByBankQrCodeShowsTheAmountAndMarksTheOrderPaid() throws Exception {
		// The admin call returns the new order's ID, which the pay screen must show. Every order
		// paid in this class is created with state=5.
		String id = Center.admin("order", "phone=" + PHONE + "&state=5&from=火车站&to=园区");
		final OrderToPayActivity pay = payOrder();
		assertEquals(id, text(pay, R.id.txtOwerOrderID));
		pay.findViewById(R.id.textOwerPrice).performClick();
		EditText price = (EditText) pay.findViewById(R.id.editOwerPrice);
		price.setText("."); // no amount: the total is cleared and paying asks for one
		price.onEditorAction(EditorInfo.IME_ACTION_DONE);
		pay.findViewById(R.id.bankQRCodePay).performClick();
		assertEquals("输入金额有误，请重新输入！", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.textOwerPrice).performClick();
		price.setText("4.20");
		price.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("4.20", text(pay, R.id.txtOwerTotalPrice));
		pay.findViewById(R.id.bankQRCodePay).performClick();
		// Each payment method needs a confirmation in the dialog before anything is paid or any QR
		// code appears.
		ShadowDialog.getLatestDialog().findViewById(R.id.conformPay).performClick();

		// The URL comes from the QR code actually drawn on screen, decoded as the payer's phone
		// would decode it.
		String url = scan(pay, R.id.pay_2dbarcodes);
		assertTrue(page(url, null).contains("4.20")); // the payer's phone opens the page
		// r=1 presses the pay button on the payer's page. The pay screen learns of it only from
		// its own later requests, so 20 seconds of virtual time pass before the wait.
		page(url, "1");
		Center.idle(Duration.ofSeconds(20));
		// The 4.20 typed earlier shows as 4.2元 once paid, with the trailing zero dropped.
		Center.waitFor(() -> "4.2元".equals(text(pay, R.id.textMoney)));
		assertEquals("支付成功", text(pay, R.id.textPayResult));
		assertTrue(Center.admin("show", "kind=order").contains("PayStatus=1"));
	}

	@Test
	public void failedAliTradeShowsTheFailurePage() throws Exception {
		// A trip with price=25 gives RunActivity's pay button a trip to load.
		Center.admin("trip", "phone=" + PHONE + "&price=25");
		ActivityController<OrderToPayActivity> screen = taxiPayScreen();
		final OrderToPayActivity pay = screen.get();
		pay.findViewById(R.id.aliQRCodePay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.conformPay).performClick();
		String url = scan(pay, R.id.pay_2dbarcodes);
		// The Alipay button must produce a code that leads to the Alipay page (PayAli.aspx), not
		// the bank page.
		assertTrue(url.contains("/PayAli.aspx?P="));
		page(url, null);
		// r=2 cancels on the payer's page, which the screen must report as a failed payment with
		// its failure view shown.
		page(url, "2");
		Center.idle(Duration.ofSeconds(20));
		Center.waitFor(() -> "支付失败".equals(text(pay, R.id.textPayResult)));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.showPayFailView).getVisibility());
		screen.pause().stop(); // the screen goes dark while the countdown runs: the code is shown again
		// The 32 seconds while stopped outlast the countdown, so on return the screen must draw
		// the code again, which the scan below waits for.
		Center.idle(Duration.ofSeconds(32));
		screen.start().resume();
		scan(pay, R.id.pay_2dbarcodes);
		Center.idle(Duration.ofSeconds(30)); // the trade is still failed
		Center.waitFor(() -> "支付失败".equals(text(pay, R.id.textPayResult)));
		screen.destroy(); // the driver leaves before the countdown ends
		// Idling past the countdown after destroy lets any leftover callback run against the
		// destroyed screen; the test fails if that throws.
		Center.idle(Duration.ofSeconds(32));
	}

	@Test
	public void qrPaymentStopsAskingWhenTheScreenCloses() throws Exception {
		Center.admin("trip", "phone=" + PHONE + "&price=25");
		final ActivityController<OrderToPayActivity> screen = taxiPayScreen();
		screen.get().findViewById(R.id.bankQRCodePay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.conformPay).performClick();
		scan(screen.get(), R.id.pay_2dbarcodes);
		Center.idle(Duration.ofSeconds(20)); // the first question goes out
		screen.destroy();
		// The wait lasts until the screen's result field reads "0" and no AsyncTask is active, so
		// the last answer has reached the main thread before the handler is checked.
		Center.waitFor(() -> "0".equals(ReflectionHelpers.getField(screen.get(), "result")) && tasksDone());
		Center.idle(Duration.ZERO);
		Handler h = ReflectionHelpers.getField(screen.get(), "mHandler");
		// After destroy, the polling runnable must no longer be queued on mHandler, so the closed
		// screen stops asking.
		assertFalse(h.hasCallbacks(ReflectionHelpers.getField(screen.get(), "mRunnable")));
	}

	@Test
	public void oneKeyBankDebitUsesTheBoundCard() throws Exception {
		// The card is bound on the server first, and the login is repeated so that the client's
		// user info carries the card.
		ServerUtil.bindBankCard("10001", "320500", "6222020200112233445", "320501199001011238", "张三", PHONE);
		Center.login(PHONE, "123456");
		Center.admin("order", "phone=" + PHONE + "&state=5&bindcard=1");
		final OrderToPayActivity pay = payOrder();
		pay.findViewById(R.id.textOwerPrice).performClick();
		((EditText) pay.findViewById(R.id.editOwerPrice)).setText("4.20");
		pay.findViewById(R.id.bankOneKeyPay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.conformPay).performClick();
		// The wait lasts until the result view holding the trade account has been inflated.
		Center.waitFor(() -> pay.findViewById(R.id.tradeAccount) != null);
		assertEquals("收款账户：6222020200112233445", text(pay, R.id.tradeAccount));
		assertEquals("4.20", text(pay, R.id.money));
		Center.waitFor(() -> Center.admin("show", "kind=order").contains("PayStatus=1"));
		// 4.20 yuan is recorded as Fen=420, i.e. the amount in fen (4.20 × 100).
		assertTrue(Center.admin("show", "kind=trade").contains("Fen=420"));
	}

	@Test
	public void oneKeyAlipayDebitUsesTheBoundAccount() throws Exception {
		ServerUtil.bindAliAccount("10001", "320500", "张三", "zs@alipay.example");
		Center.login(PHONE, "123456");
		String id = Center.admin("order", "phone=" + PHONE + "&state=5");
		final OrderToPayActivity pay = payOrder();
		pay.findViewById(R.id.textOwerPrice).performClick();
		((EditText) pay.findViewById(R.id.editOwerPrice)).setText("4.20");
		pay.findViewById(R.id.aliOneKeyPay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.conformPay).performClick();
		Center.waitFor(() -> pay.findViewById(R.id.tradeAccount) != null);
		assertEquals("收款账户：zs@alipay.example", text(pay, R.id.tradeAccount));
		Center.waitFor(() -> Center.admin("show", "kind=order").contains("PayStatus=1"));
		String trade = Center.admin("show", "kind=trade");
		// The trade's order ID is the order ID with _1 appended, the amount is 420 fen and the
		// account is the bound Alipay one. The message argument prints the whole record if the
		// check fails.
		assertTrue(trade, trade.contains("OrderId=" + id + "_1") && trade.contains("Fen=420") && trade.contains("AccNo=zs@alipay.example"));
	}

	@Test
	public void cashOnTaxiTripRecordsThePayment() throws Exception {
		String trip = Center.admin("trip", "phone=" + PHONE + "&price=25");
		final OrderToPayActivity pay = taxiPay();
		assertEquals(trip, text(pay, R.id.txtOrderID));
		pay.findViewById(R.id.cashPay).performClick();
		// Cash needs one confirmation, and the screen closes once the trip has been recorded as
		// paid.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCoform).performClick();
		Center.waitFor(pay::isFinishing);
		assertEquals("更新交易记录成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(Center.admin("show", "kind=trip").contains("PayStatus=1"));

		final String next = Center.admin("trip", "phone=" + PHONE + "&price=30");
		final ActivityController<OrderToPayActivity> screen = taxiPayScreen(); // left before the center answers
		// Waiting for the new trip's ID ensures the cash payment applies to the 30 trip, not the
		// 25 one already paid.
		Center.waitFor(() -> next.equals(text(screen.get(), R.id.txtOrderID)));
		screen.get().findViewById(R.id.cashPay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCoform).performClick();
		// Destroying right after the confirmation checks that the cash record still reaches the
		// server and that its answer arrives without an open screen.
		screen.destroy();
		// Only this trip's record is read. The trailing comma after the ID stops e.g. ID=12 from
		// also matching ID=123.
		Center.waitFor(() -> Center.record("trip", "ID=" + next + ",").contains("PayStatus=1") && tasksDone());
		Center.idle(Duration.ZERO);
	}

	@Test
	public void paymentHistoryRefreshShowsNewPayments() throws Exception {
		payerPays(Center.admin("order", "phone=" + PHONE + "&state=5"));
		final OrderToPayActivity pay = taxiPay();
		pay.findViewById(R.id.payHistory).performClick();
		Center.waitFor(() -> pay.findViewById(R.id.payHistoryList) != null);
		final RecyclerView list = (RecyclerView) pay.findViewById(R.id.payHistoryList);
		// One paid payment gives one row in the history.
		Center.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

		payerPays(Center.admin("order", "phone=" + PHONE + "&state=5"));
		Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener"); // where the pull gesture ends
		pull.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) pull.get(pay.findViewById(R.id.loadingPayHistory))).onRefresh();
		// After the refresh, the second payment brings the count to 2.
		Center.waitFor(() -> list.getAdapter().getItemCount() == 2);
	}

	@Test
	public void unionPayScreenSeesThePaymentOfItsQrCode() throws Exception {
		String id = Center.admin("order", "phone=" + PHONE + "&state=5");
		// The UnionPay screen takes the order ID and a remark from its intent extras.
		final Activity union = Robolectric.buildActivity(UnionPayActivity.class, new Intent()
				.putExtra("orderId", id).putExtra("remark", "火车站上车")).setup().get();
		((EditText) union.findViewById(R.id.txtMoney)).setText(".");
		union.findViewById(R.id.btnPay).performClick();
		// A lone "." is no amount, so paying is refused with a toast and no code is drawn.
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		((EditText) union.findViewById(R.id.txtMoney)).setText("4.20");
		union.findViewById(R.id.btnPay).performClick();
		String url = scan(union, R.id.image_view);
		// The payer's page shows the trade ID, i.e. the order ID with _1, directly before a
		// closing tag.
		assertTrue(page(url, null).contains(id + "_1<"));
		page(url, "1");
		// 30 seconds of virtual time let the screen's own requests see the payment before it
		// finishes.
		Center.idle(Duration.ofSeconds(30));
		Center.waitFor(union::isFinishing);
		assertEquals("交易成功!", ShadowToast.getTextOfLatestToast());
		// Result code 1 is what the calling screen receives after a successful payment here.
		assertEquals(1, shadowOf(union).getResultCode());
	}

	@Test
	public void bindBankCardAndAlipayShowInMyAccount() throws Exception {
		ActivityController<MyAccountActivity> mine = Robolectric.buildActivity(MyAccountActivity.class).setup();
		assertEquals("尚未绑定银联卡", text(mine.get(), R.id.bankAccount));
		assertEquals("尚未绑定支付宝账户", text(mine.get(), R.id.aliAccount));

		mine.get().findViewById(R.id.bindBankCard).performClick();
		final Activity bank = Center.next();
		((EditText) bank.findViewById(R.id.personCard)).setText("320501199001011234");
		bank.findViewById(R.id.btnBindCard).performClick();
		// An ID number ending in 1234 fails its check digit; the one ending in 1238 used below
		// passes.
		assertEquals("身份证号码校验码错误，不是合法的身份证号码 请检查！", ShadowToast.getTextOfLatestToast());
		((EditText) bank.findViewById(R.id.personCard)).setText("320501199001011238");
		((EditText) bank.findViewById(R.id.personName)).setText("张三");
		((EditText) bank.findViewById(R.id.phoneNumber)).setText(PHONE);
		EditText card = (EditText) bank.findViewById(R.id.bankCardNumber);
		// Inserting one digit at a time at the cursor exercises the card field's formatting as
		// each digit is typed.
		for (char c : "6222020200112233445".toCharArray()) {
			card.getText().insert(card.getSelectionEnd(), "" + c); // typed digit by digit
		}
		// The 19 digits fall into groups of four joined by dashes: 4+4+4+4+3.
		assertEquals("6222-0202-0011-2233-445", card.getText().toString());
		bank.findViewById(R.id.btnBindCard).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.conformBind).performClick();
		Center.waitFor(bank::isFinishing);
		// The customer info holds name, ID number, phone and card joined by |, with the card's
		// dashes removed.
		assertEquals("张三|320501199001011238|13800000001|6222020200112233445", ServerUtil.serviceCenterInfo.getCustomerInfo());

		mine.get().findViewById(R.id.bindAli).performClick();
		final Activity ali = Center.next();
		((EditText) ali.findViewById(R.id.personName)).setText("张三");
		((EditText) ali.findViewById(R.id.aliAccount)).setText("zs@alipay.example");
		ali.findViewById(R.id.btnBindCard).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.conformBind).performClick();
		Center.waitFor(ali::isFinishing);
		assertEquals("绑定支付宝账户成功！", ShadowToast.getTextOfLatestToast());

		mine.pause().resume();
		assertEquals("6222020200112233445", text(mine.get(), R.id.bankAccount));
		assertEquals("zs@alipay.example", text(mine.get(), R.id.aliAccount));
		Center.login(PHONE, "123456"); // the server keeps both for the next login
		assertEquals("张三|zs@alipay.example", ServerUtil.serviceCenterInfo.getAliInfo());
		assertEquals("张三|320501199001011238|13800000001|6222020200112233445", ServerUtil.serviceCenterInfo.getCustomerInfo());

		mine.get().findViewById(R.id.bindBankCard).performClick();
		card = (EditText) Center.next().findViewById(R.id.bankCardNumber);
		card.setSelection(1);
		card.getText().delete(0, 1); // the saved number's first digit deleted
		// Removing the first of the 19 saved digits leaves 18, which are regrouped from the start
		// as 4+4+4+4+2.
		assertEquals("2220-2020-0112-2334-45", card.getText().toString());

		mine.get().findViewById(R.id.bindAli).performClick();
		final Activity again = Center.next();
		((EditText) again.findViewById(R.id.personName)).setText("张三");
		((EditText) again.findViewById(R.id.aliAccount)).setText("zs2@alipay.example");
		again.findViewById(R.id.btnBindCard).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.conformBind).performClick();
		ServerUtil.serviceCenterInfo = null; // as a failed login leaves it while the bind runs
		Center.waitFor(again::isFinishing);
		// The bind must still finish and report success even though the client's user info is
		// null.
		assertEquals("绑定支付宝账户成功！", ShadowToast.getTextOfLatestToast());
	}

	/** The order list's only order → its details → pay. */
	static OrderToPayActivity payOrder() throws Exception {
		final ListView rows = (ListView) Robolectric.buildActivity(OrderListActivity.class).setup().get().findViewById(R.id.mylist);
		// The two rows are the list header and the single order, so position 1 is the order.
		Center.waitFor(() -> rows.getCount() == 2);
		rows.performItemClick(null, 1, 0);
		Center.next().findViewById(R.id.btnPay).performClick();
		return (OrderToPayActivity) Center.next();
	}

	/** RunActivity's pay button: the vehicle's last trip. */
	static OrderToPayActivity taxiPay() throws Exception {
		return taxiPayScreen().get();
	}

	static ActivityController<OrderToPayActivity> taxiPayScreen() throws Exception {
		// The intent started by RunActivity's pay button is taken from the application and used to
		// build the pay screen, so the screen sees what the button passed.
		Robolectric.buildActivity(RunActivity.class).setup().get().findViewById(R.id.payButton).performClick();
		ActivityController<OrderToPayActivity> screen = Robolectric.buildActivity(OrderToPayActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		final OrderToPayActivity pay = screen.get();
		// The wait ends once a trip ID is shown or a toast has appeared, so a failed load does not
		// hang the test.
		Center.waitFor(() -> text(pay, R.id.txtOrderID).length() > 0 || ShadowToast.shownToastCount() > 0);
		return screen;
	}

	/** No background task of the app is running: the last ones have handed their results to the main thread. */
	static boolean tasksDone() {
		// Only AsyncTask's shared pool is checked; work on other executors is not counted.
		return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0;
	}

	/** What the payer's phone reads from the QR code on screen. */
	static String scan(final Activity a, final int id) throws Exception {
		Center.waitFor(() -> a.findViewById(id) != null && ((ImageView) a.findViewById(id)).getDrawable() instanceof BitmapDrawable);
		Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
		// ZXing's luminance source takes ARGB ints, so the bitmap's pixels are copied row by row
		// into an array of width × height.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// PURE_BARCODE tells the reader that the image holds only the code, so it decodes it
		// without searching a larger picture.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	/** The payer's page: opened (r null) or its button pressed (r=1 pay, r=2 cancel). */
	static String page(String url, String r) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (r != null) {
			// When a value is given, the request gets a body of r=1 or r=2 and goes out as a POST;
			// without one it is a plain GET.
			c.setDoOutput(true);
			c.getOutputStream().write(("r=" + r).getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			// The \A delimiter makes the scanner return the whole response body as one token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** A passenger pays 10 yuan for the order by the bank QR code's page. */
	static void payerPays(String orderId) throws Exception {
		// The pay URL is built from the logged-in account's merchant ID and this order, then
		// opened and paid like a scanned one.
		String url = ServerConfig.HOST + "/UnionPay/Pages/Pay.aspx?P=" + ServerUtil.getPayUrl(ServerUtil.serviceCenterInfo.getMerId(),
				orderId, "1000", "10001", "张三", "上车", "320500");
		page(url, null);
		page(url, "1");
	}
}
