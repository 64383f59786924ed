/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as lowercase hex.
 */
package app.helper;

import java.security.MessageDigest;

/**
 * Md5摘要工具
 *
 */
public class Md5Util {

	/**
	 * 计算字符串的Md5摘要
	 *
	 * @param source 输入字符串
	 * @return 32位十六进制字符串；输入为空时返回null
	 */
	public static String md5(String source) {
		return hash(source, "md5");
	}

	private static String hash(String s, String hashType) {

		String result = null;
		// Whitespace-only input also returns null, before any hashing.
		if (s == null || s.trim().length() == 0) return result;

		try {
			if (hashType == null || hashType.trim().length() == 0) {
				hashType = "MD5";
			}

			// MessageDigest matches algorithm names without regard to case, so "md5" works.
			MessageDigest messageDigest = MessageDigest.getInstance(hashType);
			messageDigest.reset();
			messageDigest.update(s.getBytes("UTF-8"));
			byte[] bytes = messageDigest.digest();
			result = toHex(bytes);

		} catch (Exception e) {
			e.printStackTrace();

		}

		return result;
	}

	private static String toHex(byte[] bytes) {

		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// OR-ing with 0xFFFFFF00 forces eight hex digits, and substring(6) keeps the last two,
			// preserving a leading zero: byte 0x0A gives ffffff0a, then 0a.
			stringBuilder.append(Integer.toHexString((0x000000FF & bytes[i]) | 0xFFFFFF00).substring(6));
		}

		return stringBuilder.toString();
	}
}
