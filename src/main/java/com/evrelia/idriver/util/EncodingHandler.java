package com.evrelia.idriver.util;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;

/**
 * Draws a QR code (black on white) of the given size in pixels.
 */
public class EncodingHandler {

	public static Bitmap createQRCode(String content, int size) throws WriterException {
		return cn.bingoogolapple.qrcode.zxing.EncodingHandler.createQRCode(content, size);
	}
}
