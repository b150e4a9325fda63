/*
 * Lets the user pick one of two sex values and saves it to the server. In onCreate, the shared
 * ServerUtil.serviceCenterInfo record decides which checkmark is shown and the starting value of
 * sex. Each row tap swaps the two check images and sets sex. The finish button sends sex with the
 * record's other fields through ServerUtil.updateInfo, and writes it back to the record only when
 * that call returns true.
 */
package com.evrelia.idriver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evrelia.idriver.util.ServerUtil;

public class EditSexActivity extends CommonActivity {
	private ImageView chkMan = null;
	private ImageView chkWoman = null;
	/**
	 * Value that the finish button sends; it starts as the male value and is changed by the stored
	 * sex in onCreate and by each row tap.
	 */
	private String sex = "男";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editsex);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditSexActivity.this.finish();
				EditSexActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		this.chkMan = (ImageView) findViewById(R.id.chkMan);
		chkMan.setImageResource(R.drawable.unchecked);
		this.chkWoman = (ImageView) findViewById(R.id.chkWoman);
		chkWoman.setImageResource(R.drawable.unchecked);

		// Any stored value other than the male one, null included, shows the female choice as
		// checked.
		if ("男".equals(ServerUtil.serviceCenterInfo.getSex())) {
			chkMan.setImageResource(R.drawable.checked);
		} else {
			chkWoman.setImageResource(R.drawable.checked);
			// 保存的性别与当前选中项一致
			sex = "女";
		}

		LinearLayout btnMan = (LinearLayout) findViewById(R.id.btnMan);
		btnMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chkMan.setImageResource(R.drawable.checked);
				chkWoman.setImageResource(R.drawable.unchecked);
				sex = "男";
			}
		});

		LinearLayout btnWoman = (LinearLayout) findViewById(R.id.btnWoman);
		btnWoman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chkMan.setImageResource(R.drawable.unchecked);
				chkWoman.setImageResource(R.drawable.checked);
				sex = "女";
			}
		});

		Button btnOver = (Button) findViewById(R.id.btnOver);
		btnOver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePD();
				// Phone, name and sign are resent from the shared record, so only sex changes; the
				// three "-1" arguments are passed as given. The screen stays open after either
				// toast.
				if (ServerUtil
						.updateInfo(ServerUtil.serviceCenterInfo.getPhone(),
								ServerUtil.serviceCenterInfo.getName(), sex,
								ServerUtil.serviceCenterInfo.getSignContext(),
								"-1", "-1", "-1")) {
					ServerUtil.serviceCenterInfo.setSex(sex);
					toast("操作成功", true, Toast.LENGTH_SHORT);
				} else {
					toast("操作失败", false, Toast.LENGTH_LONG);
				}
			}
		});
	}
}
