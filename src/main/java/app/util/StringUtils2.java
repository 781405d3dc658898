/*
 * Small string helpers: masking part of a string, numeric and empty checks, masking 18-, 15- or
 * 11-character identifiers by length, and colouring text split on "##". The class also holds four
 * public coordinate values and a debug switch that does nothing.
 */
package app.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.ixlavik.intelligenceportal.R;

public class StringUtils2 {

	/**
	 * 根据传入的参数对字符串部分字符串进行加掩码处理
	 * 
	 * @param str
	 *            传入的字符
	 * @param maskSignal
	 *            掩码的符号 例如:"*","_"等等
	 * @param start
	 *            指定从第几位开始进行加掩码动作
	 * @param end
	 *            指定加掩码到第几个字符
	 * @return
	 */
	public static String maskString(String str, String maskSignal, int start,
			int end) {

		// end is inclusive: maskString("13812345678", "*", 3, 8) keeps "138", adds six stars for
		// positions 3 to 8 and appends "78", giving "138******78".
		int endIndex = str.length();

		if (start > endIndex) {
			start = endIndex;
		}

		if (end > endIndex) {
			end = endIndex;
		}

		StringBuilder b = new StringBuilder();

		b.append(str.substring(0, start));

		while (start <= end) {

			b.append(maskSignal);

			start++;
		}

		if (++end < endIndex) {

			b.append(str.substring(end, endIndex));
		}

		return b.toString();
	}

	/* 判断是否为数字 */
	public static boolean isNumeric(String str) {

		try {
			// parseDouble trims surrounding whitespace and accepts forms such as "1e3" or "NaN";
			// null throws, is caught, and gives false.
			Double.parseDouble(str);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/* 字符串是否为空 */
	public static boolean isEmptyOrNull(String str) {

		// The literal text "null" also counts as empty.
		return str == null || "".equals(str) || "null".equals(str);
	}

	/**
	 * 是否是身份证或者电话
	 */
	public static boolean hasIdOrPhoneLength(String txt) {

		if (txt != null && (txt.length() == 18 || txt.length() == 15
				|| txt.length() == 11)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 对身份证或者电话 中间的进行掩码处理
	 */
	public static String maskIdentifier(String txt) {

		// txt must not be null; lengths other than 18, 15 or 11 give an empty string. For 18,
		// positions 8 to 16 become nine stars, keeping the first eight characters and the last
		// one.
		if (txt.length() == 18) {
			return maskString(txt, "*", 8, 16);
		} else if (txt.length() == 15) {
			return maskString(txt, "*", 6, 13);
		} else if (txt.length() == 11) {
			return maskString(txt, "*", 3, 8);
		}

		return "";
	}

	public static SpannableString colorizeSegments(Context ctx, String str) {

		if (str == null) {
			return null;
		}

		SpannableString spannableString = null;
		// "ab##cd##ef" gives strs ab, cd, ef and text abcdef, coloured white_text over 0–2,
		// address_text_common over 2–4 and white_text over 4–6. With no "##", strs[1] throws after
		// the first span is set, and the catch absorbs it.
		String[] strs = str.split("##");
		String newString = str.replaceAll("##", "");

		spannableString = new SpannableString(newString);
		try {

			// 设置第一段文本的颜色
			spannableString.setSpan(new ForegroundColorSpan(ctx
					.getResources().getColor(R.color.white_text)), 0,
					strs[0].length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			spannableString
					.setSpan(new ForegroundColorSpan(ctx.getResources()
							.getColor(R.color.address_text_common)), strs[0]
							.length(),
							(strs[0].length() + strs[1].length()),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			// 设置剩下文本的颜色
			spannableString.setSpan(new ForegroundColorSpan(ctx
					.getResources().getColor(R.color.white_text)),
					(strs[0].length() + strs[1].length()),
					spannableString.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return spannableString;
	}

	public static double  northLatitude = 32.046575;
	public static double  southLatitude =31.329731;
	public static double  westLongitude =  118.807764;
	public static double  eastLongitude = 118.874236;

	/**
	 * 空实现，不做任何处理
	 * 
	 * @param enable
	 */
	public static void setDebugMode(boolean enable) {
	}

	/**
	 * Forwards to the empty setDebugMode, so it has no effect.
	 */
	public static void release(boolean enable) {
		setDebugMode(enable);
	}

}
