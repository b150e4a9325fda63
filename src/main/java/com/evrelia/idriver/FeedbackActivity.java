/*
 * Collects free-text feedback of up to 50 characters with a live "n/50" counter. The send button
 * posts the trimmed text through ServerUtil.feedback on a background thread and shows the outcome
 * as a toast on the main thread. The back button and the back key close the screen with a fade.
 */
package com.evrelia.idriver;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.idriver.util.ServerUtil;

/**
 * @description 意见反馈
 */
public class FeedbackActivity extends CommonActivity {
	EditText feedbackTxt;
	TextView txtContentNum;
	/**
	 * The limit on input length, also used as the counter's denominator.
	 */
	int num = 50;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        });

		// 字数检查
		txtContentNum = (TextView) findViewById(R.id.txtContentNum);
		txtContentNum.setText("0/" + num);

		feedbackTxt = (EditText) findViewById(R.id.feedbackTxt);
		// Focus goes to the text box when the screen opens.
		feedbackTxt.requestFocus();

		Button sendBtn = (Button) findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means input of only spaces counts as empty and gets the prompt instead
				// of being sent.
				String advice = feedbackTxt.getText().toString().trim();
				if (advice != null && !"".equals(advice)) {
					// Created in the click handler on the main thread, so the result toast is
					// posted back to that thread.
					final Handler handler = new Handler();
					new Thread(new Runnable() {
						@Override
						public void run() {
							final boolean rsCode = ServerUtil.feedback(advice);
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (rsCode) {
										toast("操作成功", true, Toast.LENGTH_SHORT);
									} else {
										toast("操作失败", false, Toast.LENGTH_LONG);
									}
								}
							});
						}
					}).start();
				} else {
					toast("请输入您的意见", false, Toast.LENGTH_LONG);
				}

			}
		});

		// Updates the counter and cuts input that goes past the limit.
		feedbackTxt.addTextChangedListener(new TextWatcher() {

			CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, 12 characters show "12/50".
				int number = s.length();
				txtContentNum.setText(number + "/" + num);
				selectionStart = feedbackTxt.getSelectionStart();
				selectionEnd = feedbackTxt.getSelectionEnd();
				// Past 50 characters, the character just before the cursor is removed, which
				// undoes the last one typed. Calling setText fires the watcher again, but the text
				// is now back at the limit, so no further cut happens.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					feedbackTxt.setText(s);
					feedbackTxt.setSelection(tempSelection);
				}
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Runs for every back key event, both press and release, and then passes the event on.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu opens the options menu. Back closes the screen. Other keys return false so they are
		// not handled here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			return super.onKeyDown(keyCode, event);
		} else {
			return false;
		}
	}
}
