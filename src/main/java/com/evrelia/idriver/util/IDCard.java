package com.evrelia.idriver.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a PRC resident ID number: 18 characters with the GB 11643 check character, or the old
 * 15-digit form; the birth date must be a real past date. getCodeError() tells why the last check failed.
 */
public class IDCard {
	// 前17位的加权因子
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	// 加权和除以11的余数对应的校验码
	private static final char[] CHECK_CODE = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	private String codeError = "";

	public boolean verify(String idcard) {
		codeError = "";
		if (idcard == null || (idcard.length() != 15 && idcard.length() != 18)) {
			codeError = "身份证号码长度应该为15位或18位";
			return false;
		}
		String birth;
		if (idcard.length() == 15) {
			if (!idcard.matches("\\d{15}")) {
				codeError = "15位身份证号码应全部为数字";
				return false;
			}
			birth = "19" + idcard.substring(6, 12);
		} else {
			if (!idcard.matches("\\d{17}[0-9Xx]")) {
				codeError = "18位身份证号码前17位应为数字，最后一位应为数字或X";
				return false;
			}
			birth = idcard.substring(6, 14);
		}
		if (!checkBirth(birth)) {
			codeError = "身份证号码中的出生日期无效";
			return false;
		}
		if (idcard.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (idcard.charAt(i) - '0') * POWER[i];
			}
			if (Character.toUpperCase(idcard.charAt(17)) != CHECK_CODE[sum % 11]) {
				codeError = "身份证号码校验码错误，不是合法的身份证号码";
				return false;
			}
		}
		return true;
	}

	public String getCodeError() {
		return codeError;
	}

	private boolean checkBirth(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
