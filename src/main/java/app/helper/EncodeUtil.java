package app.helper;

import android.util.Base64;

/**
 * 数据编码工具
 *
 * Base64 text of raw bytes: the form in which ChannelUtils stores saved passwords and reads the
 * channel tag packed into the APK. The encoded text has no line breaks, and holds none of the ':'
 * and ',' that separate the saved accounts.
 */
public class EncodeUtil {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Throws IllegalArgumentException on text that is not Base64.
	 */
	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
