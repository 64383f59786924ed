/*
 * OkHttp interceptor that passes the request on unchanged and then swaps the response body for the
 * Base64-decoded text of the original body. If there is no body, or decoding fails, it returns the
 * original response instead.
 */
package com.bratevio.sdk.inner.manager;

import android.util.Base64;

import com.bratevio.sdk.inner.log.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Base64Interceptor implements Interceptor {


    public static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request.body();
        //这里对返回值进行了修改
        Response response = chain.proceed(request);
        Response newResponse = null;
        if (response.body() != null) {
            try {
                // The body is decoded with the platform default charset, and the whole payload is
                // read into memory before decoding.
                String originContent = new String(response.peekBody(Long.MAX_VALUE).bytes());
                LogUtil.e("originContent = " + originContent);
                // Base64.decode throws IllegalArgumentException on malformed input. The catch
                // below then leaves newResponse null, so the original response object is returned.
                String currentContent = new String(Base64.decode(originContent, Base64.DEFAULT));
                LogUtil.e("decode content = " + currentContent);
                ResponseBody responseBody = ResponseBody.create(JSON, currentContent);
                // newBuilder keeps the status code and headers of the upstream response, so only
                // the body changes.
                newResponse = response.newBuilder().body(responseBody).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (newResponse != null) {
            return newResponse;
        }
        return response;
    }
}
