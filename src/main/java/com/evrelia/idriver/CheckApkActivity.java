/*
 * Prepares a package or offline map file in external storage and returns result code 8 to the
 * caller when done. The "apktype" extra picks the mode: mode 0 copies an asset, mode 1 downloads a
 * package, mode 2 downloads a map and then unzips it, and mode 3 only unzips. Copying, downloading
 * and extraction run on worker threads. Those threads write the shared progress fields and post
 * codes to mHandler, which updates the bar and finishes the activity on the main thread. The isrun
 * flag lets the close button and onDestroy stop a running download loop.
 */
package com.evrelia.idriver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class CheckApkActivity extends CommonActivity { 
	/**
	 * Codes posted by the worker threads to mHandler: the DOWN_ pair reports percent of bytes
	 * downloaded, the ZIP_ pair reports entries extracted out of maxprogress.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int ZIP_UPDATE = 3;
	private static final int ZIP_OVER = 4;
	/**
	 * Written by the download and unzip threads and read by mHandler; holds a percentage while
	 * downloading and an entry count while unzipping.
	 */
	private int progress;	
	private ProgressBar mProgress;
	/**
	 * Guard for the download loop: DownLoadApk and unzip set it true, the close button and
	 * onDestroy set it false so the loop leaves after its current chunk.
	 */
	public boolean isrun=false;
	TextView txtMessage;
	public String apkname;
	public int apktype = 0;
	public FrameLayout frameP;
	/**
	 * Entry count of the archive, set by unzip before its thread starts and used as the bar
	 * maximum.
	 */
	private int maxprogress;
	private TextView txtpro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkapk);
		apktype = getIntent().getIntExtra("apktype", 0);		
		txtMessage =(TextView) findViewById(R.id.txtMessage);
		txtpro =(TextView) findViewById(R.id.txtpro);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		frameP = (FrameLayout)this.findViewById(R.id.frameP);
		apkname = getIntent().getStringExtra("apkname");
		if(apktype==0){
			txtMessage.setText(" 正在准备安装包...");
			Thread thread = new Thread(new Runnable() {  
		        @Override  
		        public void run() {
		        	// The asset and the target file share the name apkname, at the root of
		        	// external storage; result code 8 is set only when the copy returns true,
		        	// otherwise the activity stays open after the failure toast.
		        	boolean isok = copyApkFromAssets(CheckApkActivity.this, apkname, Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+apkname);
		        	if(isok){
		        		Intent intent = new Intent();
		    			setResult(8, intent);
		    			finish();
		    			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		        	}
		        }  
		    }); 
			thread.start();
		}else if(apktype==1){
			// The progress frame is shown only for the download and unzip modes; mode 0 shows just
			// the message.
			frameP.setVisibility(View.VISIBLE);
			txtpro.setText("0%");
			txtMessage.setText(" 正在下载安装包...");
			DownLoadApk();
		}else if(apktype==2){
			frameP.setVisibility(View.VISIBLE);
			txtpro.setText("0%");
			txtMessage.setText(" 正在下载离线地图...");
			DownLoadApk();
		}else if(apktype==3){
			frameP.setVisibility(View.VISIBLE);
			txtMessage.setText(" 正在解压离线地图...");
			// Mode 3 goes straight to extraction, reading the archive from the same storage path
			// that a mode-2 download writes to.
			unzip();
		}
		
		ImageView btnCloseOrder = (ImageView) findViewById(R.id.btnCloseOrder);
		btnCloseOrder.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Clearing isrun before finishing lets a running download thread leave its loop
				// instead of writing on.
				isrun=false;
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});	
	}
		
	private Handler mHandler = new Handler()
	{  
		@Override
		public void handleMessage(Message msg) {			
			Intent intent = new Intent();
			switch (msg.what)
			{
				case DOWN_UPDATE:  
					mProgress.setProgress(progress);  
					// The percentage text turns white once the bar is at least half filled.
					if(progress>=50){
						txtpro.setTextColor(Color.WHITE);
					}
					
					txtpro.setText(progress+"%");
					break; 
				case DOWN_OVER:  
					txtpro.setText("100%");
					// A finished package download (mode 1) returns code 8 at once; a finished map
					// download (mode 2) starts extraction, so the same bar first shows percent and
					// then entries.
					if(apktype==1){
						setResult(8, intent);
						finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);	
					}else{
						unzip();
					}
					break;
				case ZIP_UPDATE:
					mProgress.setProgress(progress);
					// Example: with 40 entries the text is white from 20/40 onward.
					if(progress>=maxprogress/2){
						txtpro.setTextColor(Color.WHITE);
					}
					txtpro.setText(progress+"/"+maxprogress);
					break;
				case ZIP_OVER:  
					setResult(8, intent);
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
			}	
			 
		}  
	};  
		
	/**
	 * Copies the asset in 1024-byte chunks until read returns no more bytes; returns true on
	 * success, and false after printing the error and showing a failure toast.
	 */
	public boolean copyApkFromAssets(Context context, String fileName, String path) {  
		boolean copyIsFinish = false;  
		InputStream is = null;
		FileOutputStream fos = null;
		try {  
			is = context.getAssets().open(fileName);  
			File file = new File(path);  
			file.createNewFile();  
			fos = new FileOutputStream(file);  
			byte[] temp = new byte[1024];  
			int i = 0;
			while ((i = is.read(temp)) > 0) {  
				fos.write(temp, 0, i);  
			}  
			fos.close();  
			is.close(); return true;
		} catch (IOException e) {  
			e.printStackTrace();
			this.toast("获取安装包失败", true, Toast.LENGTH_LONG);
		} finally {
			try { if (fos != null) fos.close(); if (is != null) is.close(); } catch (IOException e) { }
		}
		return copyIsFinish;  
	}  
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();   
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected void onDestroy() {
		// 设置运行状态
		isrun = false;
		super.onDestroy();
	}
	
	public void DownLoadApk(){
		isrun=true;
		Thread downloadThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{						
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(
							com.evrelia.idriver.util.ServerConfig.HOST + "/icall/documents/"+apkname);
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length=conn.getContentLength();
					is =conn.getInputStream();
					String apkFile = Environment.getExternalStorageDirectory().getPath()+"/"+apkname;
					File ApkFile = new File(apkFile);  
					fos = new FileOutputStream(ApkFile);  
					
					int count = 0;  
					byte buf[] = new byte[1024];  
					do{   
						int numread = is.read(buf);  
						count += numread;
						// Example: a content length of 2048 with 512 bytes read so far gives
						// (512/2048)*100 = 25.
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWN_UPDATE);  
						// At end of stream read returns -1, so DOWN_OVER is posted and the loop
						// exits before that value could be used as a write length.
						if (numread <= 0){   
							mHandler.sendEmptyMessage(DOWN_OVER);  
							break;  
						}  
						fos.write(buf, 0, numread);  
					}while (isrun); 
					
					fos.close();  
					is.close(); 
				} catch (MalformedURLException e) {
					e.printStackTrace();
					toast("下载安装包失败", true, Toast.LENGTH_LONG);
				} catch (IOException e) {
					e.printStackTrace();
					new File(Environment.getExternalStorageDirectory().getPath()+"/"+apkname).delete(); // no partial package left
					toast("下载安装包失败", true, Toast.LENGTH_LONG);
				} finally {
					try { if (fos != null) fos.close(); if (is != null) is.close(); } catch (IOException e) { }
					if (conn != null) conn.disconnect();
				}
			} 
		});
		downloadThread.start();
	}
	
	/**
	 * Opens the archive once on the calling thread only to count entries for the bar maximum; if
	 * it cannot be opened a toast is shown and no extraction thread starts.
	 */
	private void unzip() {
		 isrun=true;  
		 try {  
			 ZipFile zipFile = new ZipFile(new File(Environment.getExternalStorageDirectory().getPath()+"/"+apkname));
			 maxprogress=zipFile.size();
			 zipFile.close();
			 mProgress.setMax(maxprogress);
			 mProgress.setProgress(0);
			 txtpro.setText("0/"+maxprogress);
			 txtMessage.setText(" 正在解压离线地图...");
		 } catch (ZipException e1) {
			 e1.printStackTrace();
			 toast("解压离线地图失败", true, Toast.LENGTH_LONG);
			 return;
		 } catch (IOException e1) {
			 e1.printStackTrace();
			 toast("解压离线地图失败", true, Toast.LENGTH_LONG);
			 return;
		 } 
		      
		 Thread unzipThread = new Thread(new Runnable()   {     
			 @Override     
			 public void run()     {      
				 ZipInputStream in = null;
				 FileOutputStream out = null;
				 try {         
					 String outputDirectory =Environment.getExternalStorageDirectory().getPath()+"/BaiduMapSdk/";         
					 File root = new File(outputDirectory);  
					 if(!root.exists()){
						 // The parent folder is made before Mapdata because mkdir creates only one
						 // level.
						 root.mkdir();
					 } 
					 
					 outputDirectory =Environment.getExternalStorageDirectory().getPath()+"/BaiduMapSdk/Mapdata/";         
					 File root1 = new File(outputDirectory);  
					 if(!root1.exists()){
						 root1.mkdir();
					 } 
					 
					 in = new ZipInputStream(new FileInputStream(Environment.getExternalStorageDirectory().getPath()+"/"+apkname));    
					 ZipEntry z;
					 // Reset to zero so that, after a mode-2 download, the bar switches from
					 // percent to entry count.
					 progress=0;
					 while ((z = in.getNextEntry()) != null){
						 String name=z.getName();
						 // zlength stays 2 for names without a slash, so a top-level file is
						 // written; otherwise it is the segment count, e.g. "a/b" gives 2 and is
						 // written, "a/b/c" gives 3 and only folder "a/" is made, and "a/" gives 1
						 // and only makes the folder.
						 int zlength=2;
						 String folder="";
						 if(name.contains("/")){
							 zlength = name.split("/").length;
							 folder = name.split("/")[0]+"/";
							 File f = new File(outputDirectory+folder);
							 // Each folder and file path is checked against Mapdata; a name
							 // escaping it, such as one with "..", throws and aborts the whole
							 // extraction.
							 if(!isWithin(root1, f)){
								 throw new IOException("Invalid zip entry: " + name);
							 }
							 if(!f.exists()){
								 f.mkdir();
							 }    
						 }
						 if(zlength==2){
							 File file = new File(outputDirectory+name);          
							 if(!isWithin(root1, file)){
								 throw new IOException("Invalid zip entry: " + name);
							 }
							 file.createNewFile();     
							 out = new FileOutputStream(file);     
							 byte buffer[] = new byte[1024];
							 int ch;
							 while((ch = in.read(buffer))!= -1){      
								 out.write(buffer, 0, ch);      
								 out.flush();     
							 }   
							 out.close();
						 } 
					 	// Every entry counts, including those only used to make a folder, so
					 	// progress ends equal to the zipFile.size() total set earlier.
					 	progress++;
					 	mHandler.sendEmptyMessage(ZIP_UPDATE);
					 }    
					 in.close(); 
					 // ZIP_OVER is posted only after all entries are read; any IOException,
					 // including a rejected name, ends with a failure toast and no result.
					 mHandler.sendEmptyMessage(ZIP_OVER);
				 } catch (FileNotFoundException e) {
					 e.printStackTrace();
					 toast("解压离线地图失败", true, Toast.LENGTH_LONG);
				 } catch (IOException e) {         
					 e.printStackTrace();
					 toast("解压离线地图失败", true, Toast.LENGTH_LONG);
				 } finally {
					 try { if (out != null) out.close(); if (in != null) in.close(); } catch (IOException e) { }
				 }     
			 }     
		 }); 
		 unzipThread.start();
	 }

	/**
	 * Compares canonical paths; the separator suffix keeps a sibling such as ".../Mapdata2" from
	 * matching base ".../Mapdata", while base itself is accepted.
	 */
	private static boolean isWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}
}
