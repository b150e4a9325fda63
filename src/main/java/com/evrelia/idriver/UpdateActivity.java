/*
 * Asks whether to install a newer app package and, if the driver accepts, downloads it from the
 * server into external storage while showing percentage progress. The download runs on a plain
 * thread and reports to the UI through mHandler messages: DOWN_UPDATE after each read and
 * DOWN_OVER when the stream ends. The status field tells the cancel button whether a download is
 * running. Cancelling during a download sets interceptFlag, which the download loop checks after
 * each write. When the download completes, the screen closes and UpdateManager is asked to install
 * the package; an IOException shows a toast and closes the screen.
 */
package com.evrelia.idriver;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.idriver.adapter.UpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateActivity extends Activity{
	private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    /**
     * Percent value written by the download thread and read by mHandler on the main thread.
     */
    private int progress;
    private Thread downLoadThread;
    private UpdateManager mUpdateManager;
   	private TextView txtMessage=null;
   	private ProgressBar mProgress=null;
   	private LinearLayout viewBar=null;
   	/**
   	 * Set by the cancel button; the download loop leaves after its next successful write.
   	 */
   	private boolean interceptFlag = false;
   	/**
   	 * 1 while the prompt is shown, 2 once the driver has accepted and the download has begun.
   	 */
   	private int status=1;
   	private LinearLayout viewYes=null;
	private TextView txtpro=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version);
		txtMessage=(TextView)findViewById(R.id.txtMessage);
		txtpro=(TextView)findViewById(R.id.txtpro);
		txtpro.setText("0%");
		viewBar=(LinearLayout)findViewById(R.id.viewBar);
		mProgress = (ProgressBar)findViewById(R.id.progress);
		LinearLayout btnYes=(LinearLayout)findViewById(R.id.btnYes);
		viewYes=(LinearLayout)findViewById(R.id.viewYes);
		btnYes.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				status=2;
				txtMessage.setVisibility(View.GONE);
				viewBar.setVisibility(View.VISIBLE);
				viewYes.setVisibility(View.GONE);
				downloadApk();
			}
			
		});
		LinearLayout btnNo=(LinearLayout)findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				if(status==1){
					UpdateActivity.this.finish();
					UpdateActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out );
				}else{
					interceptFlag = true;
					UpdateActivity.this.finish();
					UpdateActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out );
				}
			}
			
		});
				
	}
	private void downloadApk()
    {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }
	private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
	            case DOWN_UPDATE:
	            	mProgress.setProgress(progress);
	            	// From 50 percent on, the label text is drawn in white.
	            	if(progress>=50){
	            		txtpro.setTextColor(Color.WHITE);
	            	}
	            	txtpro.setText(progress + "%");
	                break;
	            case DOWN_OVER:
	            	txtpro.setText("100%");
	            	UpdateActivity.this.finish();
					UpdateActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out );
					// installApk is called right after finish() while handling the same message.
					mUpdateManager = new UpdateManager(UpdateActivity.this);
					mUpdateManager.installApk();  
	                break;
            default:
                    break;
            }
        };
    };
    private Runnable mdownApkRunnable = new Runnable(){
    	@Override
        public void run() 
        {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try 
            {
                URL url = new URL(com.evrelia.idriver.util.ServerConfig.HOST + "/idata/documents/apk/idriver.apk"); 
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                is = conn.getInputStream();
                // The package is saved as idriverupdate/idriver.apk under external storage; mkdir
                // creates only that one folder level.
                String filepath = Environment.getExternalStorageDirectory().getPath() + "/idriverupdate/";
                File file = new File(filepath);
                if (!file.exists())
                    file.mkdir();
                String apkFile = filepath+"idriver.apk";
                File ApkFile = new File(apkFile);
                fos = new FileOutputStream(ApkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                do{
                	int numread = is.read(buf);
                	count += numread;
                	// Percent of the Content-Length received so far; for example, 512000 of
                	// 1024000 bytes gives 50.
                	progress = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // A read result of 0 or -1 is treated as the end of the stream, and DOWN_OVER
                    // then triggers the install.
                    if (numread <= 0){   
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    else{
	                    fos.write(buf,0,numread);
	                    if (interceptFlag){
	                        break;
	                    }
	                }
                } while (true);
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// The toast and finish() touch the UI, so they are posted to the main thread from
				// the download thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(UpdateActivity.this, "下载安装包失败", Toast.LENGTH_SHORT).show();
						UpdateActivity.this.finish();
					}
				});
			} finally {
				// The streams may already be closed by the normal path, and errors while closing
				// are ignored. The connection is disconnected whenever one was opened.
				try { if (fos != null) fos.close(); if (is != null) is.close(); } catch (IOException e) { }
				if (conn != null) conn.disconnect();
			}

        }
    };
    @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) 
	  {
	    // The menu key opens the options menu; every other key returns false, so back keeps its
	    // default behavior.
	    if (keyCode == KeyEvent.KEYCODE_MENU) 
	    {  
	        openOptionsMenu();
	        return true;
	    }
				    return false;
	}
}
