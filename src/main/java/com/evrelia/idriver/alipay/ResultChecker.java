/*
 * Checks the signature in an Alipay payment result. It takes the text between result={ and the
 * last }, then verifies the part before &sign_type= against the quoted &sign value with
 * SHA1withRSA and the configured public key. The outcome maps to one of three codes.
 */
package com.evrelia.idriver.alipay;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import android.util.Base64;

/**
 * 对支付结果的result部分用支付宝公钥验签
 */
public class ResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	/**
	 * 0: the result carries no signature; 1: the signature does not match; 2: the signature matches.
	 */
	public int checkSign() {
		try {
			int start = mContent.indexOf("result={") + "result={".length();
			String result = mContent.substring(start, mContent.lastIndexOf("}"));
			int signTypeAt = result.indexOf("&sign_type=");
			int signAt = result.indexOf("&sign=\"");
			if (signTypeAt < 0 || signAt < 0) {
				return RESULT_INVALID_PARAM;
			}
			// The signed content is everything before &sign_type=, so the sign_type and sign
			// fields are left out of it.
			String signContent = result.substring(0, signTypeAt);
			// The signature is the text between the quote that opens &sign=" and the next quote
			// after it.
			String sign = result.substring(signAt + "&sign=\"".length(), result.indexOf("\"", signAt + "&sign=\"".length()));

			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(PartnerConfig.RSA_ALIPAY_PUBLIC, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(pubKey);
			signature.update(signContent.getBytes("utf-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT)) ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as null content or an index out of range, counts as a failed
			// check (1), not as invalid input (0).
			return RESULT_CHECK_SIGN_FAILED;
		}
	}
}
