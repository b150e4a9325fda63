/*
 * Lets the user change the display name, with the field prefilled from
 * ServerUtil.serviceCenterInfo. On the finish button, the new name is sent together with the
 * stored phone, sex and signature, so only the name differs from what is held locally. The shared
 * info is updated only when the server call returns true.
 */
package com.evrelia.idriver;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.evrelia.idriver.ui.MyEditText;
import com.evrelia.idriver.util.ServerUtil;

public class EditNameActivity extends CommonActivity {
	private MyEditText txtName = null;	//姓名
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editname);
		
		//返回
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditNameActivity.this.finish();
				EditNameActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		//姓名
		txtName = (MyEditText) findViewById(R.id.txtName);
		txtName.setText(ServerUtil.serviceCenterInfo.getName());
		
		//完成
		Button btnOver = (Button) findViewById(R.id.btnOver);
		btnOver.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePD();
				
				//姓名不能为空
				if ("".equals(txtName.getText().toString())) {
					toast("姓名不能为空", false, Toast.LENGTH_LONG);
				} else {
					//更改姓名
					boolean updateValue = ServerUtil.updateInfo(ServerUtil.serviceCenterInfo.getPhone(), 
							txtName.getText().toString(), 
							ServerUtil.serviceCenterInfo.getSex(), 
							ServerUtil.serviceCenterInfo.getSignContext(), "-1", "-1", "-1");
					
					// Updating the local copy only on success keeps the old name in place when the
					// call fails.
					if (updateValue) {
						ServerUtil.serviceCenterInfo.setName(txtName.getText().toString());
						toast("操作成功", true, Toast.LENGTH_SHORT);
					} else {
						toast("操作失败", false, Toast.LENGTH_LONG);
					}
				}
			}
		});
	}
}
