package com.brivofen.core.util;

import android.annotation.SuppressLint;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * String 字符串工具类
 */
@SuppressLint("DefaultLocale")
public class StringUtils {
	/**
	 * 字符不为空判断
	 */
	public static boolean isNotEmpty(CharSequence str) {
		// The argument's static type is CharSequence, so this calls the CharSequence overload:
		// blank text and the text "null" count as not empty here.
		return !isEmpty(str);
	}

	/**
	 * 字符为空判断
	 */
	public static boolean isEmpty(CharSequence str) {
		// True only for null or length 0. Whitespace is not empty in this overload.
		return str == null || str.length() == 0 ? true : false;
	}

	/**
	 * 空字符串处理
	 *
	 * @param str
	 * @return
	 */
	public static String emptyStringIfNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 过滤空值
	 *
	 * @param str
	 */
	public static String filtNull(String str) {
		// Null becomes the four-letter text "null", not "".
		return str != null ? str : "null";
	}

	/**
	 * 过滤空值
	 *
	 * @param str
	 */
	public static void filtNull(TextView tv, String str) {
		// A null str is shown as the text "null".
		str = str != null ? str : filtNull(str);
		tv.setText(str);
	}

	/**
	 * 过滤空值
	 *
	 * @param tv
	 * @param str1
	 * @param str2
	 */
	public static void filtNull(TextView tv, String str1, String str2) {
		String shopInfo;
		// Only when both parts are present are they joined with a space. Otherwise each part goes
		// through filtNull, so "A" and null give "Anull".
		if (str1 != null && str2 != null) {
			shopInfo = str1 + " " + str2;
		} else {
			shopInfo = filtNull(str1) + filtNull(str2);
		}
		tv.setText(shopInfo);
	}

	/**
	 * 过滤空值
	 *
	 * @param obj
	 * @return
	 */
	public static boolean filtObjectNull(Object obj) {
		return obj == null ? true : false;
	}

	/**
	 * 获取字符串长度,中文占一个字节，英文数字占半字节
	 *
	 * @param value
	 * @return
	 */
	public static double getLength(String value) {
		double valueLength = 0;
		// Only chars U+4E00 to U+9FA5 count 1, and every other char counts 0.5. For example, "ab中"
		// gives 2 and "abc" gives 1.5, which rounds up to 2. A null value throws.
		String chinese = "[\u4e00-\u9fa5]";
		// 获取字段值的长度，每个中文字符长度为1，其他字符为0.5
		for (int i = 0; i < value.length(); i++) {
			// 获取一个字符
			String temp = value.substring(i, i + 1);
			// 判断是否为中文字符
			if (temp.matches(chinese)) {
				// 中文字符长度为1
				valueLength += 1;
			} else {
				// 其他字符长度为0.5
				valueLength += 0.5;
			}
		}
		// 进位取整
		return Math.ceil(valueLength);
	}

	/**
	 * 判断是否有中文
	 *
	 * @param strName
	 * @return
	 */
	public static boolean hasChinese(String strName) {
		char[] ch = strName.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			String regEx = "[\\u4e00-\\u9fa5]+";
			Pattern p = Pattern.compile(regEx);
			// Each char is tested on its own, so the "+" in the pattern never matches more than
			// one char.
			String s = strName.substring(i, i + 1);
			Matcher m = p.matcher(s);
			if (m.matches())
				return true;
		}
		return false;
	}

	/**
	 * 字节数转为带单位的可读字符串
	 *
	 * @param byteCount 字节数
	 * @return
	 */
	public static String humanReadableByteCount(long byteCount) {
		if (byteCount < 1024)
			return byteCount + " B";
		// exp is the whole power of 1024, for example 1536 gives exp 1 and "1.5 KB". A long stays
		// below 1024^7, so charAt(exp - 1) stays within "KMGTPE". The format uses the default
		// locale, so the decimal mark can be a comma.
		int exp = (int) (Math.log(byteCount) / Math.log(1024));
		String pre = ("" + "KMGTPE".charAt(exp - 1));
		return String.format("%.1f %sB", byteCount / Math.pow(1024, exp), pre);
	}

	/**
	 * 判断是否为空
	 *
	 * @param str
	 * @return true 为空
	 */
	public static boolean isEmpty(String str) {

		// Strings passed directly pick this overload, which also treats blank text and a trimmed
		// "null" as empty.
		if (str == null) {
			return true;
		} else if (str.length() == 0) {
			return true;
		} else if (str.trim().length() == 0) {
			return true;
		} else if (str.trim().equals("null")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 字符串是否为数字
	 *
	 * @param str
	 * @return  true 数字
	 */
	public static boolean isNumeric(String str) {
		// "*" lets the empty string match, so "" returns true. Signs and decimal points return
		// false.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * 字符串是否为整数
	 *
	 * @param str
	 * @return  true 数字
	 */
	public static boolean isInteger(String str) {
		try {
			// Accepts a leading sign. Values outside the int range, and null, throw
			// NumberFormatException and return false.
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * byte转成16进制
	 *
	 * @param b
	 * @return
	 */
	private static final String HEX = "0123456789ABCDEF";

	private static void appendHex(StringBuffer sb, byte b) {
		// The & 0x0f drops the sign extension of negative bytes, so (byte) -1 gives "FF". The high
		// nibble comes first.
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	/**
	 * 转化为16进制
	 *
	 * @param bs
	 * @return
	 */
	public static String toHex(byte[] bs) {
		if (bs == null)
			return "";
		StringBuffer sb = new StringBuffer(2 * bs.length);
		for (int i = 0; i < bs.length; i++) {
			appendHex(sb, bs[i]);
		}
		return sb.toString();
	}

	/**
	 * 字符串MD5
	 *
	 * @param str
	 * @return
	 */
	public static String toMD5(String str) {
		// Null and "" give null, not a digest.
		if (str == null) {
			return null;
		} else if ("".equals(str)) {
			return null;
		} else {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				// getBytes uses the default charset. The result is 32 uppercase hex chars.
				md.update(str.getBytes());
				return toHex(md.digest());

			} catch (NoSuchAlgorithmException e) {
				return null;
			}
		}
	}

	/**
	 * Salted PBKDF2 digest of a password, stored in its place. The same phone and password always
	 * give the same digest, so a typed password can be checked against a stored one.
	 */
	public static String passwordHash(String phone, String password) {
		try {
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), ("password:" + phone).getBytes("UTF-8"), 10000, 256);
			return toHex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 移除指定字符串 - 防止JSon前后出现 一些多余的特殊字符
	 *
	 * @param result  需要处理的原始字符串
	 * @return
	 */
	public static String removeSpecialCharacter(String result) {
		if (result != null && result.length() > 0) {
			// The replacements run in this order. The "]\\\"" case must run before all backslashes
			// are stripped, and that step removes every backslash, including escapes inside
			// values.
			return result.replace("\"{", "{").replace("}\"", "}")
					.replace("\"[", "[").replace("]\"", "]").replace("]\\\"", "]")
					.replace("\\", "").replace("}\",", "},")
					.replace("}\"},", "}},").replace("}]\"", "}]");
		}
		// Null or empty input gives null.
		return null;
	}

	/**
	 * 按照限制长度 截取字符串 (不换行方法中使用 )
	 *
	 * @param name
	 *            需要截取的字符串
	 * @param maxLen
	 *            截取最大长度
	 * @return 返回截取后的字符串
	 */
	public static String subString(String name, int maxLen) {
		String newName = "";
		if (name.length() > maxLen) {
			newName = name.substring(0, maxLen);
		} else {
			newName = name;
		}
		return newName;
	}

	/**
	 * 整数按每三位加逗号格式化
	 *
	 * @param value
	 * @return
	 */
	public static String moneyFormat(int value) {
		String strValue = String.valueOf(value);// 将传入的int类型价格转化为String类型
		Stack<Character> nums = new Stack<Character>();
		// temp 每逢4的倍数压入一个逗号，其余位置依次压入数字
		int temp = 0;
		StringBuffer buf = new StringBuffer();
		char[] str = strValue.toCharArray();

			for (char c : str) {
				nums.push(c);
			}
			Stack<String> nums1 = new Stack<String>();

			while (!nums.empty()) {
				// Slots 0, 4, 8 and so on take a comma, unless the next char is the minus sign, and
				// the rest take chars from the right.
				// For example, 1234567 builds "1,234,567," and the last comma is then cut off.
				String string = (temp % 4 == 0 && nums.peek() != '-') ? "," : nums.pop().toString();

				nums1.push(string);
				temp++;
			}
			while (!nums1.empty()) {
				String string2 = nums1.pop();
				buf.append(string2);
			}
		return buf.toString().substring(0, buf.toString().lastIndexOf(","));
	}

	/**
	 * 数字字符串按每三位加逗号格式化
	 */
	public static String moneyFormat(String str) {
		Stack<Character> nums = new Stack<Character>();
		int temp = 0;
		StringBuffer buf = new StringBuffer();
		char[] strChar = str.toCharArray();

		for (char c : strChar) {
			nums.push(c);
		}
		Stack<String> nums1 = new Stack<String>();

		while (!nums.empty()) {
			String string = (temp % 4 == 0 && nums.peek() != '-' && nums.peek() != '+') ? "," : nums.pop().toString();

			nums1.push(string);
			temp++;
		}
		while (!nums1.empty()) {
			String string2 = nums1.pop();
			buf.append(string2);
		}
		// Empty input leaves no comma, so lastIndexOf returns -1 and substring throws.
		return buf.toString().substring(0, buf.toString().lastIndexOf(","));
	}

	// 将引号、花括号和空格转换成URL编码
	public static String urlEncode(String caddieName) {
		// Only these four chars are encoded. For example, {"a b"} becomes %7B%22a%20b%22%7D.
		caddieName = caddieName.replace("\"", "%22");
		caddieName = caddieName.replace("{", "%7B");
		caddieName = caddieName.replace("}", "%7D");
		caddieName = caddieName.replace(" ", "%20");

		return caddieName;
	}
	/**
	 * 金额转为以万、千万、亿为单位的文字
	 */
	public static String moneyTxtFormat(String str) {
		String result="";
		double value=Double.parseDouble(str);
		// The thresholds are strict, so exactly 10000 stays "10000.0". Results come from double
		// toString, for example "150000" gives "15.0万".
		if(value>100000000){
			double temp=value/100000000;//亿
			result=temp+"亿";
		}else if(value>10000000){
			double temp=value/10000000;//千万
			result=temp+"千万";
		}else if(value>10000){
			double temp=value/10000;//万
			result=temp+"万";
		}else {
			result=value+"";
		}
		return result;
	}

}
