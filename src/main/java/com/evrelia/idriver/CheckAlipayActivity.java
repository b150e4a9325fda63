/*
 * Shows the loading layout with a message about checking the secure payment service version. It
 * stores itself in the static instance field so code elsewhere can reach the live screen. The menu
 * key opens the options menu.
 */
package com.evrelia.idriver;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

//加载画面
public class CheckAlipayActivity extends CommonActivity  {
	public static CheckAlipayActivity instance =null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        
        instance = this;
        
        //界面显示提示信息
        TextView txtMessage = (TextView)findViewById(R.id.txtMessage);
        txtMessage.setText("正在检测安全支付服务版本");
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flg = false;
		if(keyCode == KeyEvent.KEYCODE_MENU)//菜单键
		{
			openOptionsMenu();
			flg = true;
		}
		return flg;
	}
}
