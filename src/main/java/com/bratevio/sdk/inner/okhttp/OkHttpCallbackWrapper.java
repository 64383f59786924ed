/*
 * OkHttp callback base that parses the response body as a JSON object with top-level code and msg
 * fields. It reports SUCCESS only when code is 200 and hands the whole parsed object to onResult.
 * Network failures and unparseable bodies end in onResult with FAILURE and a null object.
 */
package com.bratevio.sdk.inner.okhttp;

import android.text.TextUtils;

import com.bratevio.sdk.inner.log.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OkHttpCallbackWrapper implements Callback {

    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;
    private String tag = "OkHttpCallbackWrapper";

    /**
     * data is the full parsed response, not only a data field. It is null on network failure, on a
     * missing body, or on invalid JSON.
     */
    public abstract void onResult(int code, String msg, JSONObject data);


    @Override
    public void onFailure(Call call, IOException e) {
        String statusMsg = e.toString();
        LogUtil.e("onFailure: msg = " + statusMsg);
        onResult(FAILURE, statusMsg, null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String statusMsg = "";
        int code = FAILURE;
        JSONObject content = null;
        if (response.body() != null) {
            try {
                String originContent = new String(response.body().bytes());
                LogUtil.e("originContent = " + originContent);
                LogUtil.e("decode content = " + originContent);
                LogUtil.e("onResponse: content = " + originContent);
                content = new JSONObject(originContent);
                // optString turns a numeric code into text, so both 200 and "200" match. A missing
                // code becomes empty and fails the check.
                String statusCode = content.optString("code", "");
                statusMsg = content.optString("msg", "");
                if (TextUtils.equals(statusCode, "200")) {
                    code = SUCCESS;
                }
            } catch (JSONException | IllegalArgumentException e) {
                // content is still null here, because the JSONObject constructor threw before the
                // assignment.
                statusMsg = e.toString();
                LogUtil.e("onResponse: statusMsg = " + statusMsg);
            }
        }
        onResult(code, statusMsg, content);
    }
}
