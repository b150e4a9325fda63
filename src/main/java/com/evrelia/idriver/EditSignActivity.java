/*
 * Edits a short signature text and saves it to the server. The field is prefilled from
 * ServerUtil.serviceCenterInfo, and a counter shows the current length against num. A text watcher
 * trims input that goes past num. The finish button sends the text with the record's phone, name
 * and sex through ServerUtil.updateInfo and, on success, stores it in the record and closes the
 * screen.
 */
package com.evrelia.idriver;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.idriver.util.ServerUtil;

public class EditSignActivity extends CommonActivity {
	private EditText txtSign = null;
	public TextView txtContentNum;
	// 最大输入字数
	public int num = 15;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editsign);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditSignActivity.this.finish();
				EditSignActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		txtContentNum = (TextView)findViewById(R.id.txtContentNum);
		txtContentNum.setText("0/"+num);

		txtSign = (EditText) findViewById(R.id.txtSign);
		txtSign.setText(ServerUtil.serviceCenterInfo.getSignContext());
		// The watcher is attached only further down, so this prefilled text is not trimmed and its
		// count is set here by hand; the "0/" text above is replaced at once.
		txtContentNum.setText(txtSign.length()+"/"+num);

		Button btnOver = (Button) findViewById(R.id.btnOver);
		btnOver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePD();
				if (ServerUtil.updateInfo(
						ServerUtil.serviceCenterInfo.getPhone(),
						ServerUtil.serviceCenterInfo.getName(),
						ServerUtil.serviceCenterInfo.getSex(), txtSign
								.getText().toString(), "-1", "-1", "-1")) {
					// The shared record is updated only after the server call returns true, so a
					// failed save leaves the old sign in place.
					ServerUtil.serviceCenterInfo.setSignContext(txtSign
							.getText().toString());
					toast("操作成功", false, Toast.LENGTH_SHORT);
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				} else {
					toast("操作失败", false, Toast.LENGTH_LONG);
				}
			}
		});

		//输入框字数计数
		txtSign.addTextChangedListener(new TextWatcher() {
			// onTextChanged keeps the latest text here so afterTextChanged can check its length.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				txtContentNum.setText(number+"/"+num);
					selectionStart = txtSign.getSelectionStart();
					selectionEnd = txtSign.getSelectionEnd();
					// Past the limit, the character just before the cursor is removed: with num 15
					// and a 16th character typed at the end, the selection is 16..16 and
					// delete(15, 16) leaves 15 characters.
					if (temp.length()>num) {
						s.delete(selectionStart-1, selectionEnd);
						int tempSelection = selectionStart;
						txtSign.setText(s);
						txtSign.setSelection(tempSelection);
					}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				temp = s;
			}
		});
	}
}
