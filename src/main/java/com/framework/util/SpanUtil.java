/*
 * Applies spans over a character range of a SpannableString, with end exclusive; each method does
 * nothing for a null string.
 */
package com.framework.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

public class SpanUtil {

	// 可点击的SpannableString
	public static void setClickableText(SpannableString sp, ClickableSpan clickSpan, int start, int end, int hightlightColor) {
		if (null != sp) {
			// EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the span.
			sp.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(hightlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public static void setTextColor(SpannableString sp, int start, int end, int color) {
		if (null != sp) {
			sp.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public static void setTextSize(SpannableString sp, int start, int end, int textSize) {
		if (null != sp) {
			// The true flag makes textSize count in dip rather than pixels.
			sp.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

}
