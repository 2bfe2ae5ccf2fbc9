/*
 * Formats numbers as strings: inserts a grouping separator into the integer part, rounds doubles
 * to a number of decimals, and trims trailing zeros. The shorter overloads fall back to a comma
 * separator or to defaultDigit decimals.
 */
package com.brivofen.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NumericFormat {

	static int defaultDigit = 2;

	public static String addThousandSeparator(String decimalStr) {

		return addThousandSeparator(decimalStr, ",");
	}

	/**
	 * 给小数点前的数加千分号分割符
	 * 
	 * @param decimalStr 小数点字符串
	 * @param symbols 千分号
	 * 
	 * @return -->1,253,444
	 */
	public static String addThousandSeparator(String decimalStr, String symbols) {
		if (decimalStr == null) {
			return null;
		}
		int dot = decimalStr.indexOf(".");
		String intPart, decimalPart, resultStr;
		// Only a dot after the first character splits the string, e.g. "1253444.5" becomes
		// "1,253,444" + ".5"; otherwise the whole string goes to the integer routine, which
		// returns it unchanged if it holds a dot.
		if (dot > 0) {
			intPart = decimalStr.substring(0, dot);
			decimalPart = decimalStr.substring(dot);
			resultStr = addThousandSeparatorForInteger(intPart, symbols) + decimalPart;
		} else {
			resultStr = addThousandSeparatorForInteger(decimalStr, symbols);
		}
		return resultStr;
	}

	/**
	 * 给整数加千分号分割符
	 * 
	 * @return 1,234,567,890
	 */
	public static String addThousandSeparatorForInteger(String str, String symbols) {
		boolean negativeNum = false;
		// 负数情况
		if (str.startsWith("-")) {
			negativeNum = true;
			str = str.substring(1, str.length());
		}
		if (str.indexOf(".") != -1) {
			return str;
		}

		int len = str.length();
		int index = 0;
		List<String> intList = new ArrayList<String>();
		// Cuts three-digit groups from the right: "1234567" yields "567", "234", then "1", which
		// are appended in reverse, each followed by a separator, and the final trailing separator
		// is deleted.
		while (len > 3) {
			index = len - 3;
			intList.add(str.substring(index, len));
			len = len - 3;
		}
		intList.add(str.substring(0, len));

		StringBuffer buffer = new StringBuffer();
		for (int i = intList.size() - 1; i >= 0; i--) {
			buffer.append(intList.get(i) + ((symbols == null || symbols.isEmpty()) ? "," : symbols));
		}
		buffer.deleteCharAt(buffer.length() - 1);
		if (negativeNum)
			return "-" + buffer.toString();
		else
			return buffer.toString();
	}

	public static double formatDigit(double value) {
		return formatDigit(value, defaultDigit);
	}

	/**
	 * 格式化小数点
	 * 
	 * @param precisionCount 小数位数
	 */
	public static double formatDigit(double value, int precisionCount) {
		if (value == 0) {
			return value;
		}
		String patternStr = "#0.";
		for (int i = 0; i < precisionCount; i++) {
			patternStr += "0";
		}
		DecimalFormat df = new DecimalFormat(patternStr);
		// Maps a comma decimal separator from the default locale back to a dot so parseDouble
		// accepts it, e.g. 3.14159 with 2 digits gives 3.14.
		return Double.parseDouble(df.format(value).replace(",", "."));
	}

	public static String formatDigitToStr(double value) {
		return formatDouble(formatDigit(value, defaultDigit));
	}

	public static String formatDigitToStr(double value, int precisionCount) {
		return formatDouble(formatDigit(value, precisionCount));
	}

	/**
	 * 双精度数值转String
	 */
	public static String formatDouble(double d) {
		if (d == 0.0d) {
			return "0";
		}
		// Allows up to ten fraction digits without forced zeros, so 2.50 prints as "2.5".
		String str = "##########.##########";
		DecimalFormat df = new DecimalFormat(str);
		String strFormatted = df.format(d);
		return strFormatted;
	}

	/**
	 * 保留几位小数
	 */
	public static String subToStr(double obj, int count) {
		// Going through String.valueOf keeps the decimal text, so 2.345 with count 2 rounds half
		// up to "2.35", and 2.5 pads to "2.50".
		BigDecimal bg = new BigDecimal(String.valueOf(obj));
		return String.valueOf(bg.setScale(count, RoundingMode.HALF_UP));
	}

	/* 去掉字符串2.9803444000里面末尾的 “0”还有“.” */
	public static String subZeroAndDot(String s) {
		// Needs a dot after the first character, so "100" keeps its zeros while "3.000" loses the
		// zeros and then the dot, giving "3".
		if (s != null && s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}

}
