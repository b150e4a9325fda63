/*
 * Shows a web page under a title, both taken from the intent extras "title_name" and "page_url",
 * and hides viewMain once loading reaches 100%.
 */
package com.evrelia.idriver;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * @description 帮助
 */
public class HelpActivity extends CommonActivity {
	
	/************* 页面控件 **************/
	private LinearLayout viewMain;// 主view
	
	/************* 全局变量 **************/
	private String title_name = null;
	private String page_url = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		// Either extra may be absent, which leaves the field null.
		title_name = getIntent().getStringExtra("title_name");
		page_url = getIntent().getStringExtra("page_url");
		
		/*********** 标题 ***********/
		TextView txttop = (TextView) findViewById(R.id.txttop);
		txttop.setText(title_name);
		
		/*********** 返回按钮 ***********/
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		/*********** web容器 ***********/
		WebView webConent = (WebView) findViewById(R.id.webConent);
		viewMain = (LinearLayout) findViewById(R.id.viewMain);
		// Scrollbars are drawn over the page content instead of taking layout space.
		webConent.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webConent.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// viewMain stays visible until the page reports 100%, so a page that never
				// finishes loading leaves it showing.
				if (progress == 100) {
					viewMain.setVisibility(View.GONE);
				}
			}
		});
		// The load starts only after the progress callback is set, so no progress report is
		// missed.
		webConent.loadUrl(page_url);
	}
}
