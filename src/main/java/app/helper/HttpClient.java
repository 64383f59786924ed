/*
 * Sends a form-encoded POST and returns the response body as a string. post performs the request
 * on a new thread through a FutureTask but blocks on get, so callers wait for the whole exchange.
 * For HTTPS URLs it first installs a fresh default SSL context, then wraps the connection's socket
 * factory in TlsSocketFactory, which limits it to TLSv1.2.
 */
package app.helper;

import com.bratevio.sdk.inner.log.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class HttpClient {
	public static HttpClient INSTANCE = new HttpClient();

	public static HttpClient getInstance(){
		return INSTANCE;
	}

	/**
	 * Replaces the process-wide default HTTPS socket factory with one built from a new TLS context
	 * that uses the platform's default key and trust managers; connections opened afterwards, by
	 * any code, pick it up.
	 */
	public static void installDefaultSslContext(){
		// 使用系统默认的证书校验
		SSLContext sslContext;
		try {
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the body lines concatenated on HTTP 200 (readLine drops the line breaks), an empty
	 * string for any other status, a JSON object with state.code -1 and the error text if the
	 * request throws, and null if waiting on the task fails. An empty paramsMap makes the
	 * substring below throw, which also yields that JSON.
	 */
	public String post(final String url, final Map<String, String> paramsMap) {
		final StringBuilder builder = new StringBuilder();
		// request
		FutureTask<String> futureTask = new FutureTask<String>(
				new Callable<String>() {
					@Override
					public String call() throws Exception {
						HttpsURLConnection con = null;
						BufferedReader reader = null;
						try {
							URL url2 = new URL(url);
							if (url2.getProtocol().toUpperCase().equals("HTTPS")) {
								installDefaultSslContext();
							}
							con = (HttpsURLConnection) url2.openConnection();
							con.setSSLSocketFactory(new TlsSocketFactory(con.getSSLSocketFactory()));
							// 设置请求方式(GET/POST)
							con.setRequestMethod("POST");
							con.setConnectTimeout(20 * 1000);
							con.setReadTimeout(20 * 1000);
							con.setDoOutput(true); // http正文内，因此需要设为true, 默认情况下是false;
							con.setDoInput(true); // 设置是否从HttpURLConnection输入，默认值为true
							con.setUseCaches(false); // Post 请求不能使用缓存
							// 自动跟随3xx重定向
							con.setInstanceFollowRedirects(true);
							// Post请求的参数
							con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
							DataOutputStream out = new DataOutputStream(con.getOutputStream());
							StringBuilder sb = new StringBuilder();
							for (String key : paramsMap.keySet()) {
								sb.append(key + "=" + URLEncoder.encode(paramsMap.get(key), "UTF-8") + "&");// 注意添加了URLEncoder编码
							}
							// Removes the trailing &: {a=1, b=x y} becomes a=1&b=x+y, in the map's
							// iteration order.
							String params = sb.substring(0, sb.length() - 1);
							LogUtil.e("request params:" + params);
							out.writeBytes(params);
							out.flush();
							out.close();
							int responseCode = con.getResponseCode();
							// 请求返回的状态
							if (responseCode == HttpsURLConnection.HTTP_OK) {
								InputStream is = con.getInputStream();
								reader = new BufferedReader(
										new InputStreamReader(is));
								String inputLine = null;

								while ((inputLine = reader.readLine()) != null) {
									builder.append(inputLine);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("Exception:" + e);
							JSONObject result = new JSONObject();
							JSONObject stateJson = new JSONObject();
							stateJson.put("code", -1);
							stateJson.put("msg", "連接服務器失敗:" + e);// 連接服務器失敗
							result.put("state", stateJson);
							return result.toString();
						} finally {
							if (reader != null) {
								reader.close();
							}
							if(con!=null){
								con.disconnect();
							}
						}
						return builder.toString();
					}

				});

		new Thread(futureTask).start();

		String string = null;
		try {
			// Blocks the calling thread until the worker finishes; the 20-second timeouts apply to
			// connecting and to each read, not to the whole exchange.
			string = futureTask.get();
		} catch (Exception e1) {
			string = null;
			e1.printStackTrace();
		}

		return string;

	}

}
