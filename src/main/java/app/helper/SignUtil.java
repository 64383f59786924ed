package app.helper;

/**
 * 请求签名工具
 *
 * The sign field of the account and pay requests: ChannelUtils.buildSign joins appId, the service
 * name, the sorted data fields and appKey, URL-encodes the text and passes it here. The signature
 * is its MD5 digest as 32 lower-case hex digits (null for empty text, as Md5Util gives).
 */
public class SignUtil {

	public static String sign(String source) {
		return Md5Util.md5(source);
	}
}
