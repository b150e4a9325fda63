/*
 * Notice board that hosts two list fragments in one frame, all notices and the user's own. It
 * switches between them by showing one and hiding the other, and marks the active tab button in
 * blue. New opens EditorNoticeActivity. A result code 21 or 31 reaching this activity, from that
 * editor or from detail screens the fragments start, sets both refresh flags. Unlike the other
 * screens it extends FragmentActivity, so it gets neither CommonActivity's helpers nor its relaxed
 * thread policy.
 */
package com.evrelia.idriver;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.evrelia.idriver.fragment.AllNoticeFragment;
import com.evrelia.idriver.fragment.MySelfNoticeFragment;

/**
 * 布告栏：全部布告 / 我的布告
 */
public class NoticeActivity extends FragmentActivity implements View.OnClickListener {

	private AllNoticeFragment allNoticeFragment;
	private MySelfNoticeFragment mySelfNoticeFragment;
	private Button btnAll;
	private Button btnMine;

	// 返回后列表是否需要重新加载，由各Fragment在onResume中读取并清除
	private boolean isAllNoticeFragemtRefresh = false;
	private boolean isMySelfNoticeFragemtRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);

		btnAll = (Button) findViewById(R.id.btnAll);
		btnMine = (Button) findViewById(R.id.btnMine);
		btnAll.setOnClickListener(this);
		btnMine.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnNew).setOnClickListener(this);

		// 两个Fragment都加入，切换时只显示/隐藏，返回本界面时两者都会onResume
		allNoticeFragment = new AllNoticeFragment();
		mySelfNoticeFragment = new MySelfNoticeFragment();
		// Both fragments are added in one transaction with the own-notices fragment hidden, so the
		// all tab shows first, matching the blue btnAll.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.noticeFrame, allNoticeFragment)
				.add(R.id.noticeFrame, mySelfNoticeFragment)
				.hide(mySelfNoticeFragment)
				.commit();
		btnAll.setTextColor(Color.BLUE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnAll:
				// show/hide keeps each fragment's views and loaded list, so switching tabs reloads
				// nothing by itself.
				getSupportFragmentManager().beginTransaction()
						.show(allNoticeFragment).hide(mySelfNoticeFragment).commit();
				btnAll.setTextColor(Color.BLUE);
				btnMine.setTextColor(Color.BLACK);
				break;
			case R.id.btnMine:
				getSupportFragmentManager().beginTransaction()
						.show(mySelfNoticeFragment).hide(allNoticeFragment).commit();
				btnAll.setTextColor(Color.BLACK);
				btnMine.setTextColor(Color.BLUE);
				break;
			case R.id.btnNew:
				// Request code 20 is never checked; only the result code decides whether to
				// refresh.
				startActivityForResult(new Intent(this, EditorNoticeActivity.class), 20);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 详情界面由Fragment启动，请求码带有Fragment序号，所以只看结果码：
		// 21 发布成功，31 回复或删除；22、32 无变化
		if (resultCode == 21 || resultCode == 31) {
			// Both flags are set whichever tab or screen produced the result.
			isAllNoticeFragemtRefresh = true;
			isMySelfNoticeFragemtRefresh = true;
		}
		// super must run so FragmentActivity can pass the result to the fragment whose request
		// code started the detail screen.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Read by the all-notices fragment; it clears the flag through the matching setter.
	 */
	public boolean isAllNoticeFragemtRefresh() {
		return isAllNoticeFragemtRefresh;
	}

	public void setIsAllNoticeFragemtRefresh(boolean isAllNoticeFragemtRefresh) {
		this.isAllNoticeFragemtRefresh = isAllNoticeFragemtRefresh;
	}

	public boolean isMySelfNoticeFragemtRefresh() {
		return isMySelfNoticeFragemtRefresh;
	}

	public void setIsMySelfNoticeFragemtRefresh(boolean isMySelfNoticeFragemtRefresh) {
		this.isMySelfNoticeFragemtRefresh = isMySelfNoticeFragemtRefresh;
	}
}
