package com.evrelia.idriver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.baidu.mapapi.BMapManager;

/**
 * Base for map screens: onCreate creates and initializes a BMapManager, which onDestroy destroys,
 * and keeps an InputMethodManager for hiding the soft keyboard. alert opens MessageActivity with
 * request code 8, and onActivityResult finishes this screen when that request comes back with
 * result 8. Back hides the keyboard and finishes with a fade.
 */
public class MapCommonActivity extends Activity {
	protected LinearLayout adInfo = null;
	protected BMapManager mBMapMan = null;
	protected InputMethodManager imm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBMapMan = new BMapManager();
		mBMapMan.init();
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	protected void closePD(){
		// peekDecorView returns null before the window's decor exists, in which case nothing is
		// hidden.
		View temp = MapCommonActivity.this.getWindow().peekDecorView();
		if (temp != null) {
			imm.hideSoftInputFromWindow(temp.getWindowToken(), 0);
		}
	}

	protected void alert(String message, boolean finishFlg) {
		Intent intent = new Intent(MapCommonActivity.this, MessageActivity.class);
		intent.putExtra("show_message", message);
		intent.putExtra("isclose", finishFlg);
		// Request code 8 pairs with the check in onActivityResult that closes this screen too.
		startActivityForResult(intent, 8);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cleared after destroy so a repeated call does nothing.
        if (mBMapMan != null) {
            mBMapMan.destroy();
            mBMapMan = null;
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			handled = true;
		}
		// Back is not marked handled, so after closing, the superclass handler still receives the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePD();
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return handled?handled:super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only request 8 answered with result 8 closes this screen; any other result is ignored
    	// and the superclass method is not called.
    	if (requestCode == 8 && resultCode == 8) {
    		MapCommonActivity.this.finish();
    		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    	}
    }
}
