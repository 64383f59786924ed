/*
 * OkHttp callback base that reduces every request to an onResult call with SUCCESS or FAILURE, a
 * message and a raw data string. The body is parsed as JSON, and a nested state object carries
 * code and msg. Only state.code equal to 1 counts as success. Network failures and JSON errors are
 * also routed to onResult with FAILURE, so subclasses handle the outcomes in one method.
 */
package com.bratevio.sdk.inner.okhttp;

import com.bratevio.sdk.inner.log.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OkHttpCallbackQdWrapper implements Callback {

    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;
    private String tag = "OkHttpCallbackWrapper";

    /**
     * Runs on the thread OkHttp uses for enqueued callbacks, not the main thread. data is null on
     * network failure and otherwise a string, empty when there is no data field.
     */
    public abstract void onResult(int code, String msg, String data);


    @Override
    public void onFailure(Call call, IOException e) {
        String statusMsg = e.toString();
        LogUtil.e("onFailure: msg = " + statusMsg);
        onResult(FAILURE, statusMsg, null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String statusMsg = "";
        // Starts as FAILURE, so a missing body, a missing state object or a parse error all report
        // failure.
        int code = FAILURE;
        JSONObject statusObj = null;
        String data = "";
        if (response.body() != null) {
            try {
                String originContent = new String(response.body().bytes());
                LogUtil.e("originContent = " + originContent);
                LogUtil.e("decode content = " + originContent);
                LogUtil.e("onResponse: content = " + originContent);
                JSONObject jsonObject = new JSONObject(originContent);
                statusObj = jsonObject.optJSONObject("state");
                // optString gives an empty string when data is absent. A nested object or array
                // comes back as its JSON text.
                data = jsonObject.optString("data");
                LogUtil.e("statusObj: content = " + statusObj);
                if (statusObj != null) {
                    // optInt yields 0 when code is missing or not numeric, which counts as
                    // failure. Example: {"state":{"code":1,"msg":"ok"},"data":"x"} leads to
                    // onResult(0, "ok", "x").
                    int responseCode = statusObj.optInt("code");
                    statusMsg = statusObj.optString("msg", "");
                    if (responseCode == 1) {
                        code = SUCCESS;
                    }
                    LogUtil.e("statusObj: code = " + code);
                }

            } catch (JSONException | IllegalArgumentException e) {
                // The message becomes the exception text. data keeps whatever was read before the
                // failure, which is empty when the body was not valid JSON.
                statusMsg = e.toString();
                LogUtil.e("onResponse: statusMsg = " + statusMsg);
            }
        }
        onResult(code, statusMsg, data);
    }
}
