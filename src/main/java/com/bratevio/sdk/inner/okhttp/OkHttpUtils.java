/*
 * A shared OkHttp client plus helpers that post form or multipart requests to two fixed base hosts
 * and enqueue them asynchronously with the caller's callback. The client is built once in the
 * static initializer with 15 second read, write and connect timeouts. Its SSL socket factory and
 * X509 manager both come from the platform default trust managers, so certificate checks follow
 * the system store. The form helpers URL-encode each value, join the pairs with ampersands and
 * send them as an urlencoded body, and the path passed in is appended to a base URL.
 */
package com.bratevio.sdk.inner.okhttp;

import com.bratevio.sdk.inner.log.LogUtil;

import network.JsonCallback;
import network.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;

public class OkHttpUtils {

    /**
     * One client is shared by all requests so they reuse one connection pool and dispatcher. It
     * exists before any helper runs because the static block executes when the class is first
     * used.
     */
    public static final OkHttpClient CLIENT;
    /**
     * The form-urlencoded type, which every form body is sent with.
     */
    public static final MediaType FORM_URLENCODED;
    private static final MediaType PNG_TYPE = MediaType.parse("image/png");

    static {

        CLIENT = new OkHttpClient.Builder()
                //读取超时
                .readTimeout(15, TimeUnit.SECONDS)
                //写入超时
                .writeTimeout(15, TimeUnit.SECONDS)
                //连接超时
                .connectTimeout(15, TimeUnit.SECONDS)
                .sslSocketFactory(createSslSocketFactory(), defaultX509TrustManager())
                .build();
        FORM_URLENCODED = MediaType.parse("application/x-www-form-urlencoded");

    }

    public static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            TrustManager[] tm = createDefaultTrustManagers();
            sc.init(null, tm, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            // Setup failures are rethrown unchecked. Since this runs from the static initializer,
            // the class then fails to load and CLIENT is never usable.
            throw new RuntimeException(e);
        }
        return ssfFactory;
    }

    /**
     * Pairs follow HashMap iteration order, so the parameter order is not fixed. Keys are not
     * encoded. Example: {a="x y"} becomes the body a=x+y. A null value makes URLEncoder throw
     * NullPointerException, which is not caught here.
     */
    public static void postMobileForm(String url, HashMap<String, String> paramsMap, JsonCallback callback) throws JSONException {
        try {
            StringBuilder tempParams = new StringBuilder();
            int pos = 0;
            for (String key : paramsMap.keySet()) {
                // The & goes before every pair except the first, so an empty map gives an empty
                // body.
                if (pos > 0) {
                    tempParams.append("&");
                }
                tempParams.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), "utf-8")));
                pos++;
            }
            String params = tempParams.toString();
            // url must be a path relative to the base host, because a leading slash would produce
            // a double slash.
            url = "https://mobile.platform.example/" + url;
            LogUtil.e("Url=====>" + url);
            LogUtil.e("params=====>" + params);
            RequestBody body = RequestBody.create(FORM_URLENCODED, params);
            //创建一个Request
            final Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            //new call
            Call call = CLIENT.newCall(request);
            //请求加入调度
            call.enqueue(callback);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support utf-8, so this branch is not expected to run. If it
            // did, no request would be sent and the callback would never fire.
            e.printStackTrace();
        }
    }

    /**
     * Builds the body exactly as postMobileForm does, but posts to the qd base host and reports
     * through a StringCallback.
     */
    public static void postQdForm(String url, HashMap<String, String> paramsMap, StringCallback callback) throws JSONException {
        try {
            StringBuilder tempParams = new StringBuilder();
            int pos = 0;
            for (String key : paramsMap.keySet()) {
                if (pos > 0) {
                    tempParams.append("&");
                }
                tempParams.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), "utf-8")));
                pos++;
            }
            String params = tempParams.toString();
            url = "https://qd.platform.example/" + url;
            LogUtil.e("Url=====>" + url);
            LogUtil.e("params=====>" + params);
            RequestBody body = RequestBody.create(FORM_URLENCODED, params);
            //创建一个Request
            final Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            //new call
            Call call = CLIENT.newCall(request);
            //请求加入调度
            call.enqueue(callback);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller adds the parts before passing the builder in. OkHttp's build() throws
     * IllegalStateException when no part was added.
     */
    public static void postMultipart(String url, MultipartBody.Builder bodyBuilder, JsonCallback callback) throws JSONException {
        url = "https://mobile.platform.example/" + url;
        LogUtil.e("Url=====>" + url);
        MultipartBody body = bodyBuilder.build();

        //创建一个Request
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        //new call
        Call call = CLIENT.newCall(request);
        //请求加入调度
        call.enqueue(callback);
    }

    //使用系统默认的证书校验
    private static TrustManager[] createDefaultTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first X509 manager from a freshly created default set. The socket factory
     * received its own set from a separate call.
     */
    private static X509TrustManager defaultX509TrustManager() {
        for (TrustManager manager : createDefaultTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

}
