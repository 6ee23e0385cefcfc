/*
 * Builds SpannableStrings that style part of a text, either with a color resource or with a text
 * appearance style. Money amounts are formatted with the number highlighted.
 */
package com.evvenor.app.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.evvenor.app.R;

import java.text.DecimalFormat;

/**
 * 带样式的文字
 */
public class SpannableUtils {

	/**
	 * 将[start, end)的文字设为指定颜色
	 */
	public static SpannableString getSpannableStringExclusive(Context context, String text, int start, int end,
			int colorRes) {
		return Globals.createSpannableText(text, start, end, context.getResources().getColor(colorRes));
	}

	/**
	 * 将[start, end)的文字设为指定文字样式
	 */
	public static SpannableString getSpannableStringExclusiveByStyle(Context context, String text, int start, int end,
			int styleRes) {
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new TextAppearanceSpan(context, styleRes), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * 金额(单位：分)显示为“￥x.xx元”，数字突出显示
	 */
	public static SpannableString createOneForMoney(Context context, int fen) {
		// Example: 12345 fen gives "￥123.45元". The span from 1 to length-1 covers only "123.45",
		// so the currency sign and the unit stay unstyled.
		String text = "￥" + new DecimalFormat("0.00").format(fen / 100.0) + "元";
		return getSpannableStringExclusive(context, text, 1, text.length() - 1, R.color.color7);
	}
}
