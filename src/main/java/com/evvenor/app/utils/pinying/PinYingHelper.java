/*
 * Maps each char to an uppercase initial: ASCII letters are uppercased, and other characters are
 * encoded in GB2312 and their two bytes turned into a section-position number that is looked up in
 * ranges. Anything outside the ranges becomes '#', and a null or empty string yields "#".
 */
package com.evvenor.app.utils.pinying;

import java.nio.charset.Charset;

/**
 * 汉字拼音首字母(按GB2312一级汉字的拼音分区)
 */
public class PinYingHelper {

	private static final Charset GB2312 = Charset.forName("GB2312");

	/** 各首字母在GB2312中的起始区位码 */
	private static final int[] SEC_POS_VALUES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final char[] FIRST_LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N',
			'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

	/**
	 * 每个字的拼音首字母(大写)，英文字母转为大写，其它字符为#
	 */
	public static String getPinYingHead(String str) {
		if (str == null || str.length() == 0)
			return "#";
		StringBuilder head = new StringBuilder();
		for (int i = 0; i < str.length(); i++)
			head.append(getFirstLetter(str.charAt(i)));
		return head.toString();
	}

	private static char getFirstLetter(char c) {
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
			return Character.toUpperCase(c);
		byte[] bytes = String.valueOf(c).getBytes(GB2312);
		// Only two-byte encodings are looked up; one-byte results, such as digits or the
		// replacement for unmappable characters, give '#'.
		if (bytes.length == 2) {
			// Each byte minus 160 gives section and position; e.g. bytes 0xC0 0xA1 give 32*100+1 =
			// 3201, which lies in [3106, 3212) at index 9, so 'K'.
			int secPosValue = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
			for (int i = 0; i < FIRST_LETTERS.length; i++) {
				// Ranges are half-open and the last bound only closes the final range, so i+1
				// stays in bounds; values below 1601 or from 5590 up fall through to '#'.
				if (secPosValue >= SEC_POS_VALUES[i] && secPosValue < SEC_POS_VALUES[i + 1])
					return FIRST_LETTERS[i];
			}
		}
		return '#';
	}
}
