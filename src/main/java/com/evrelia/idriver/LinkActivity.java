/*
 * Lets the user pick a photo from the gallery or take one with the camera, then hands it back to
 * the caller as JPEG bytes. Both buttons start a child activity for a result. onActivityResult
 * decodes the returned image, shrinks it if needed, compresses it and finishes with code 100. A
 * cancelled child leaves this screen open and unchanged, and an unreadable image leaves it open
 * with a toast.
 */
package com.evrelia.idriver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选择照片（相册或拍照），以JPEG字节返回：结果码100，extra "photobyte"
 */
public class LinkActivity extends CommonActivity {

	/**
	 * Request codes tell onActivityResult which child returned, and so whether to read a content
	 * URI or the camera's extras.
	 */
	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_CAMERA = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.link);

		Button btnAlbum = (Button) findViewById(R.id.btnAlbum);
		btnAlbum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_ALBUM);
			}
		});

		Button btnCamera = (Button) findViewById(R.id.btnCamera);
		btnCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			}
		});

		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or camera returns here, so the driver can try again or press Cancel.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == REQUEST_ALBUM && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
			// 未指定输出文件时相机只返回缩略图
			bitmap = (Bitmap) data.getExtras().get("data");
		}
		if (bitmap == null) {
			toast("读取照片失败", false, Toast.LENGTH_LONG);
			return;
		}
		// 字节经Intent返回，过大会超出Binder的传输上限，长边缩到1024像素以内
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Example: a 3000x2000 image has max 3000 and becomes 3000*1024/3000 = 1024 by
		// 2000*1024/3000 = 682 after integer division. Multiplying before dividing keeps the
		// aspect ratio, and smaller images are left untouched.
		if (max > 1024) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 1024 / max,
					bitmap.getHeight() * 1024 / max, true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 of 100 trades some detail for a smaller byte array.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		Intent intent = new Intent();
		intent.putExtra("photobyte", out.toByteArray());
		setResult(100, intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
