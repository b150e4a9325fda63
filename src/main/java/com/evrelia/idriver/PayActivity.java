/*
 * Tops up the account balance. Four buttons set bprice to 10, 20, 50 or 100 and highlight the
 * chosen one. The pay button asks ServerUtil.pay for an order string and hands it to
 * MobileSecurePayer, which reports back to mHandler with what code 1. The handler pulls the
 * resultStatus out of that reply and checks its signature; only status "9000" adds bprice to the
 * cached free money.
 */
package com.evrelia.idriver;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrelia.idriver.alipay.MobileSecurePayHelper;
import com.evrelia.idriver.alipay.MobileSecurePayer;
import com.evrelia.idriver.alipay.ResultChecker;
import com.evrelia.idriver.util.ServerUtil;

public class PayActivity extends CommonActivity {
	// menu键返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
    	boolean ret = true;
    	
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			ret = false;
		}
		
		return ret;
	}		

	public Button btnPrice0 = null;
	public Button btnPrice1 = null;
	public Button btnPrice2 = null;
	public Button btnPrice3 = null;
	
	/**
	 * Top-up amount sent to the server; starts at 10, the same value the first button sets.
	 */
	public int bprice = 10;
	
	/**
	 * Receives the payer's reply string as msg.obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {			
                String strRet = (String) msg.obj;
                switch (msg.what) {
                case 1:
                    try {
                        // For a reply "resultStatus={9000};memo=...", the start is
                        // indexOf("resultStatus=") plus 14, the length of "resultStatus={", so
                        // substring yields "9000".
                        String tradeStatus = "resultStatus={";
                        int imemoStart = strRet.indexOf("resultStatus=");
                        imemoStart += tradeStatus.length();
                        int imemoEnd = strRet.indexOf("};memo=");
                        // If either marker is missing, indexOf returns -1 and substring throws;
                        // the catch below then shows the failure toast.
                        tradeStatus = strRet.substring(imemoStart, imemoEnd);
                        
                        ResultChecker resultChecker = new ResultChecker(strRet);
                        // A check result of 1 is treated as failure whatever the status says.
                        int retVal = resultChecker.checkSign();
                        if (retVal == 1) {
                            toast("操作失败", false, 1);
                        } else if (tradeStatus.equals("9000")) {
                        	// The cached free money must parse as an integer, or the catch reports
                        	// failure even though payment returned "9000".
                        	ServerUtil.serviceCenterInfo.setFreeMoney("" + (Integer.parseInt(ServerUtil.serviceCenterInfo.getFreeMoney()) + bprice));
                            toast("操作成功", true, 0);
                        } else {
                            toast("操作失败", false, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast("操作失败", false, 1);
                    }
                    break;
                default:
                    break;
                }
    			
    			super.handleMessage(msg);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.pay);
        
		// The result is not used here; the pay button checks it again before paying.
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
        mspHelper.detectMobile_sp();
		
		TextView txtPhone = (TextView) findViewById(R.id.txtPhone);
		txtPhone.setText(ServerUtil.serviceCenterInfo.getPhone());

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		btnPrice0 = (Button) findViewById(R.id.btnPrice0);
		btnPrice1 = (Button) findViewById(R.id.btnPrice1);
		btnPrice2 = (Button) findViewById(R.id.btnPrice2);
		btnPrice3 = (Button) findViewById(R.id.btnPrice3);
		
		// Each price button gives itself the highlighted drawable with white text, resets the
		// other three to plain drawables with black text, then sets bprice.
		btnPrice0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnPrice0.setBackgroundResource(R.drawable.left1);
				btnPrice0.setTextColor(android.graphics.Color.WHITE);
				btnPrice1.setBackgroundResource(R.drawable.middle);
				btnPrice1.setTextColor(android.graphics.Color.BLACK);
				btnPrice2.setBackgroundResource(R.drawable.middle);
				btnPrice2.setTextColor(android.graphics.Color.BLACK);
				btnPrice3.setBackgroundResource(R.drawable.right);
				btnPrice3.setTextColor(android.graphics.Color.BLACK);
				
				bprice = 10;
			}
		});
		
		btnPrice1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnPrice0.setBackgroundResource(R.drawable.left);
				btnPrice0.setTextColor(android.graphics.Color.BLACK);
				btnPrice1.setBackgroundResource(R.drawable.middle1);
				btnPrice1.setTextColor(android.graphics.Color.WHITE);
				btnPrice2.setBackgroundResource(R.drawable.middle);
				btnPrice2.setTextColor(android.graphics.Color.BLACK);
				btnPrice3.setBackgroundResource(R.drawable.right);
				btnPrice3.setTextColor(android.graphics.Color.BLACK);
				
				bprice = 20;
			}
		});

		btnPrice2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnPrice0.setBackgroundResource(R.drawable.left);
				btnPrice0.setTextColor(android.graphics.Color.BLACK);
				btnPrice1.setBackgroundResource(R.drawable.middle);
				btnPrice1.setTextColor(android.graphics.Color.BLACK);
				btnPrice2.setBackgroundResource(R.drawable.middle1);
				btnPrice2.setTextColor(android.graphics.Color.WHITE);
				btnPrice3.setBackgroundResource(R.drawable.right);
				btnPrice3.setTextColor(android.graphics.Color.BLACK);
				
				bprice = 50;
			}
		});

		btnPrice3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnPrice0.setBackgroundResource(R.drawable.left);
				btnPrice0.setTextColor(android.graphics.Color.BLACK);
				btnPrice1.setBackgroundResource(R.drawable.middle);
				btnPrice1.setTextColor(android.graphics.Color.BLACK);
				btnPrice2.setBackgroundResource(R.drawable.middle);
				btnPrice2.setTextColor(android.graphics.Color.BLACK);
				btnPrice3.setBackgroundResource(R.drawable.right1);
				btnPrice3.setTextColor(android.graphics.Color.WHITE);
				
				bprice = 100;
			}
		});

		Button btnPay = (Button) findViewById(R.id.btnPay);
		btnPay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(PayActivity.this);
                boolean isMobile_spExist = mspHelper.detectMobile_sp();
                // Payment proceeds only when detectMobile_sp returns true; otherwise the click
                // does nothing.
                if (isMobile_spExist) {
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            // Sends bprice as a decimal string, for example "50".
                            return ServerUtil.pay("" + bprice);
                        }

                        @Override
                        protected void onPostExecute(String info) {
                            try {
                                // Turns each backslash into a double quote before handing the
                                // string on; a null reply throws here and is reported as failure.
                                info = info.replace("\\", "\"");

                                MobileSecurePayer msp = new MobileSecurePayer();
                                // The what code 1 passed here is the case mHandler handles.
                                msp.pay(info, mHandler, 1, PayActivity.this);
                            } catch (Exception ex) {
                                toast("操作失败", false, 1);
                            }
                        }
                    }.execute();
                }
			}
		});
	}
}
