/*
 * Robolectric tests for the notice board, which has an all-notices tab and an own-notices tab.
 * They also cover the editor, the notice details with replies and deletion, and the main screen's
 * tab bar. Each board test first calls Center.start and Center.login, then builds the board
 * through openBoard, which stores its controller in the shared board field. The tab, view, list
 * and row helpers all read through that field, so reassigning board redirects them to another
 * screen. Results from child screens come back through back, which pauses and resumes the board
 * around Center.back.
 */
package com.evrelia.idriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrelia.idriver.activity.EditorCommentActivity;
import com.evrelia.idriver.activity.MainActivity;
import com.evrelia.idriver.fragment.MainBookingFragment;
import com.evrelia.idriver.fragment.MainOperatingFragment;
import com.evrelia.idriver.fragment.MainServiceFragment;
import com.evrelia.idriver.fragment.MainSettingFragment;
import com.evrelia.idriver.util.ServerConfig;
import com.evrelia.idriver.util.ServerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	/**
	 * Controller of the board under test, replaced by each openBoard call and restored by hand
	 * when a test returns to an earlier board.
	 */
	ActivityController<NoticeActivity> board;

	/** The notice board of the logged-in driver, started as a screen. */
	NoticeActivity openBoard() {
		board = Robolectric.buildActivity(NoticeActivity.class).setup();
		return board.get();
	}

	/**
	 * Indexes the fragment manager's list: the tests use 0 for the all-notices tab and 1 for the
	 * tab that btnMine selects.
	 */
	Fragment tab(int i) {
		return board.get().getSupportFragmentManager().getFragments().get(i);
	}

	/**
	 * Throws NullPointerException if the fragment has no view yet, so callers wrap it in
	 * Center.waitFor conditions or call it after one.
	 */
	View view(int tab, int id) {
		return tab(tab).getView().findViewById(id);
	}

	RecyclerView list(int tab) {
		return (RecyclerView) view(tab, R.id.recyclerView);
	}

	/** The texts of a row: publisher and plate, title, reply count, top mark, time. */
	String row(int tab, int i) {
		// findViewHolderForAdapterPosition returns null for rows not laid out, so rows are read
		// only after a waitFor has seen them. For a non-top row the top mark is empty, giving "李四
		// （苏E-12345）|夜班换班|0||2024-05-01 10:00:00发布".
		View v = list(tab).findViewHolderForAdapterPosition(i).itemView;
		return text(v, R.id.personName) + "|" + text(v, R.id.noticeTitle) + "|" + text(v, R.id.commentCount) + "|"
				+ text(v, R.id.isTop) + "|" + text(v, R.id.noticeTime);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Hands a finished screen's result back to the board, which resumes as Android would. */
	void back(Activity done) {
		// Pausing first and resuming after the result is handed over lets work done on resume see
		// the finished screen's result.
		board.pause();
		Center.back(board.get(), done);
		board.resume();
	}

	@Test
	public void boardShowsBothListsAndRefreshesOnPull() throws Exception {
		Center.start();
		Center.login("13800000001", "123456");
		openBoard();
		// Driver 13800000001 sees two notices in tab 0 and none of its own, so tab 1 shows its
		// noNotice view.
		Center.waitFor(() -> list(0).getChildCount() == 2 && view(1, R.id.noNotice).getVisibility() == View.VISIBLE);
		assertEquals("调度中心|年检通知|0|置顶|2024-05-02 09:00:00发布", row(0, 0));
		assertEquals("李四 （苏E-12345）|夜班换班|0||2024-05-01 10:00:00发布", row(0, 1));
		ImageView type = (ImageView) list(0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.typeImage);
		// The top notice's type icon is the broard drawable; shadowOf tells which resource the
		// drawable came from.
		assertEquals(R.drawable.broard, shadowOf(type.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, view(1, R.id.swipeRefreshLayout).getVisibility());

		// Posts a notice as a different driver straight through ServerUtil, so only a refresh can
		// bring it into the open board.
		ServerUtil.sendTopics("拼车", "晚上去机场", "4", "10002", "李四", "苏E-12345", "320500"); // another phone
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(0, R.id.swipeRefreshLayout);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		Center.waitFor(() -> list(0).getChildCount() == 3 && !swipe.isRefreshing());
		// The new notice sits below the pinned one at index 1, and a just-posted time shows as a
		// relative text ending in "前发布".
		assertEquals("李四 （苏E-12345）|拼车|0||前发布", row(0, 1));
	}

	@Test
	public void boardLeftWhileItsLoadsFailDoesNotCrash() throws Exception {
		Center.start();
		Center.login("13800000001", "123456");
		// Port 0 takes any free port; the socket accepts connections but nothing reads or answers,
		// so the board's loads hang.
		ServerSocket center = new ServerSocket(0); // takes the calls but never answers
		ServerConfig.HOST = "http://127.0.0.1:" + center.getLocalPort();
		openBoard();
		// The board is destroyed while its loads are still pending, and the test passes only if
		// their later failure throws nothing.
		board.pause().stop().destroy();
		center.close(); // the loads fail only now, after the board is gone
		CountDownLatch loaded = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this countDown runs only after the
		// tasks queued before it have finished.
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown); // runs after the loads
		loaded.await();
		// Runs the callbacks the failed loads posted to the main thread, against the destroyed
		// board.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void writtenNoticeShowsInBothLists() throws Exception {
		Center.start();
		Center.login("13800000001", "123456");
		openBoard().findViewById(R.id.btnNew).performClick();
		Activity editor = Center.next();
		editor.findViewById(R.id.sendNotice).performClick();
		// Sending with empty title and content is refused with a toast, and the editor stays open.
		assertEquals("标题或者内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.noticeTitle)).setText("招司机");
		((EditText) editor.findViewById(R.id.noticeContent)).setText("夜班 & 白班=均可");
		shadowOf(Looper.getMainLooper()).idle();
		editor.findViewById(R.id.chooseNoticeType).performClick();
		// Choosing noticeType3 in the type dialog is what later shows as the hr icon and NTYPE=招聘.
		ShadowDialog.getLatestDialog().findViewById(R.id.noticeType3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		editor.findViewById(R.id.sendNotice).performClick();
		Center.waitFor(editor::isFinishing);
		// The editor reports a sent notice with result code 21.
		assertEquals(21, shadowOf(editor).getResultCode());

		back(editor);
		Center.waitFor(() -> list(0).getChildCount() == 3);
		assertEquals("张三 （苏E-12345）|招司机|0||前发布", row(0, 1));
		board.get().findViewById(R.id.btnMine).performClick();
		Center.waitFor(() -> list(1).getChildCount() == 1);
		// The own notice appears identically in both tabs.
		assertEquals(row(0, 1), row(1, 0));
		ImageView type = (ImageView) list(1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.typeImage);
		assertEquals(R.drawable.hr, shadowOf(type.getDrawable()).getCreatedFromResId());
		assertTrue(Center.admin("show", "kind=notice").contains("NCONTENT=夜班 & 白班=均可, NTYPE=招聘"));
	}

	@Test
	public void replyShowsWithItsTimeAndAuthorDeletes() throws Exception {
		Center.start();
		Center.login("13800000001", "123456");
		openBoard();
		Center.waitFor(() -> list(0).getChildCount() == 2);
		list(0).findViewHolderForAdapterPosition(1).itemView.performClick();
		NoticeDetailsActivity detail = (NoticeDetailsActivity) Center.next();
		RecyclerView replies = (RecyclerView) detail.findViewById(R.id.recyclerView);
		shadowOf(Looper.getMainLooper()).idle();
		// The details list holds only the notice itself while there are no replies.
		assertEquals(1, replies.getAdapter().getItemCount()); // no replies: the notice alone, no reply header
		assertEquals(View.GONE, replies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reply).getVisibility());
		// Delete is hidden because the logged-in driver did not write this notice.
		assertEquals(View.GONE, detail.findViewById(R.id.deleteTotic).getVisibility());

		detail.findViewById(R.id.editReply).performClick();
		EditorCommentActivity editor = (EditorCommentActivity) Center.next();
		((EditText) editor.findViewById(R.id.editorReply)).setText("我可以换");
		editor.findViewById(R.id.sendReply).performClick();
		Center.waitFor(editor::isFinishing);
		// Center.back, not back, is used here because the result goes to the details screen rather
		// than to the board.
		Center.back(detail, editor);
		Center.waitFor(() -> replies.getChildCount() == 2);
		View reply = replies.findViewHolderForAdapterPosition(1).itemView;
		// Reply text is indented with two full-width spaces, its time ends in "前 评论", and the
		// first reply is floor "1楼".
		assertEquals("张三|　　我可以换|前 评论|1楼", text(reply, R.id.commentPerson) + "|" + text(reply, R.id.commentContent)
				+ "|" + text(reply, R.id.commentTime) + "|" + text(reply, R.id.positionView));
		assertEquals(View.VISIBLE, replies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reply).getVisibility());
		detail.findViewById(R.id.btnBack).performClick();
		back(detail);
		// Returning to the board reloads it, and the replied notice now counts one reply.
		Center.waitFor(() -> list(0).getChildCount() == 2 && row(0, 1).contains("|夜班换班|1|"));

		ActivityController<NoticeActivity> first = board;
		// Logs in as the notice's author; the new board's own-notices tab then holds exactly that
		// notice, and its details show the delete button.
		Center.login("13800000002", "123456"); // the author
		openBoard().findViewById(R.id.btnMine).performClick();
		Center.waitFor(() -> list(1).getChildCount() == 1);
		list(1).findViewHolderForAdapterPosition(0).itemView.performClick();
		detail = (NoticeDetailsActivity) Center.next();
		detail.findViewById(R.id.deleteTotic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.conformDelete).performClick();
		Center.waitFor(detail::isFinishing);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		back(detail);
		// After the deletion the author has no own notices, and the all-notices tab keeps one
		// item.
		Center.waitFor(() -> view(1, R.id.noNotice).isShown() && list(0).getAdapter().getItemCount() == 1);

		// The first board is brought back without reloading, so its row 1 still points at the
		// deleted notice.
		board = first; // the first driver's list still shows the deleted notice with its reply
		Center.login("13800000001", "123456");
		list(0).findViewHolderForAdapterPosition(1).itemView.performClick();
		RecyclerView none = (RecyclerView) Center.next().findViewById(R.id.recyclerView);
		// Opening the deleted notice fails to load replies, which the details screen reports with
		// a toast and an empty reply section.
		Center.waitFor(() -> "获取回复失败，暂无回复！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, none.getAdapter().getItemCount());
		assertEquals(View.GONE, none.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reply).getVisibility());
	}

	@Test
	public void mainScreenTabsSwapFragmentsAndOperatingChangesTheFirstTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The operating fragment is shown first.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout) instanceof MainOperatingFragment);
		RadioButton first = (RadioButton) main.findViewById(R.id.radioBtn1);
		main.findViewById(R.id.startOperating).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.overOperating).getVisibility());
		// Starting operation swaps the first radio button's background, and ending operation swaps
		// it back.
		assertEquals(R.drawable.radio_main_operating, shadowOf(first.getBackground()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.overOperating).performClick();
		assertEquals(R.drawable.radio_main_non_operating, shadowOf(first.getBackground()).getCreatedFromResId());

		// Each tab in tabs must show the fragment at the same index in shown; ending on radioBtn1
		// checks that the first tab can be shown again after the others.
		int[] tabs = {R.id.radioBtn2, R.id.radioBtn3, R.id.radioBtn4, R.id.radioBtn1};
		Class<?>[] shown = {MainBookingFragment.class, MainServiceFragment.class, MainSettingFragment.class, MainOperatingFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(shown[i], main.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout).getClass());
		}
	}
}
