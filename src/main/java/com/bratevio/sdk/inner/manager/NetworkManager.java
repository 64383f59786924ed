/*
 * Wraps the SDK's account and customer-support server calls behind one lazily created singleton.
 * Most public methods follow the same steps. They read the shared GameData from ControlCenter and
 * build a lowercase MD5 signature over appId, the request fields, the user's uid and appKey. They
 * then post the fields as a form or multipart body through OkHttpUtils and turn the server's code
 * into an onSuccess or onFailure call on the caller's ResultCallback. Results come back through
 * the JsonCallback or StringCallback handed to OkHttpUtils, not as return values. reportEnterGame
 * differs: it signs a JSON payload with ChannelUtils and posts it through postQdForm.
 */
package com.bratevio.sdk.inner.manager;

import android.os.Handler;
import android.os.Looper;

import com.bratevio.sdk.inner.base.EnterGameBean;
import com.bratevio.sdk.inner.base.GameData;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.okhttp.OkHttpUtils;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.luck.picture.lib.entity.LocalMedia;

import callback.ResultCallback;
import network.JsonCallback;
import network.StringCallback;

import app.helper.ChannelUtils;
import app.helper.Md5Util;

import java.io.File;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods below only assemble parameters and translate responses; the HTTP work for every
 * request shown here is done by the static OkHttpUtils methods.
 */
public class NetworkManager {
    public final static MediaType PLAIN_TEXT = MediaType.parse("text/plain;charset=utf-8");
    private OkHttpClient httpClient;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String logTag = "NetworkManager";

    /**
     * Private, so the only instance is the one SingletonHolder creates on first use.
     */
    private NetworkManager() {
        // Checks the platform's default trust manager; the resulting context is not used by the client
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // The IllegalStateException thrown here is not one of the caught types. It escapes the
            // constructor and, through the holder's static initializer, surfaces from the first
            // getInstance call as an ExceptionInInitializerError.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            e.printStackTrace();
        }

        // The Base64Interceptor is added as an application interceptor, so every request made
        // through this client passes through it.
        httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Base64Interceptor())
                .build();
    }

    /**
     * Holder-class idiom: the JVM initializes this nested class only on the first getInstance
     * call, and class initialization runs once under the JVM's own locking, so concurrent first
     * callers all get the same instance.
     */
    private static class SingletonHolder {
        static NetworkManager instance = new NetworkManager();
    }

    /**
     * Returns the single shared manager; the first call triggers construction.
     */
    public static NetworkManager getInstance() {
        return NetworkManager.SingletonHolder.instance;
    }

    /**
     * 关闭问题详情
     */
    public void closeQuestMessage(String qid, final ResultCallback<Integer> callback) {

        // GameData, its userInfo and the appId/appKey fields must already be set. A null there
        // throws NullPointerException before any request is sent, and the JSONException catch
        // below does not handle it.
        GameData bean = ControlCenter.getInstance().getGameData();

        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            // The signed string is appId, qid, uid and appKey joined with no separators. For
            // example, appId "10", qid "5", uid "7" and appKey "k" give "1057k", whose MD5 hex
            // digest is lowercased.
            sb.append(bean.appId)
                    .append(qid)
                    .append(bean.userInfo.getUid())
                    .append(bean.appKey);
            // The server gets the lowercase hex form, so any change to the order of appended
            // fields must be matched on the server side.
            String sign = Md5Util.md5(sb.toString()).toLowerCase();
            paramsMap.put("sign", sign);
            paramsMap.put("uid", bean.userInfo.getUid());
            paramsMap.put("qid", qid);
            paramsMap.put("appid", bean.appId);
            // The map's iteration order does not matter here because the fields go as named form
            // parameters; only the signature depends on order.
            OkHttpUtils.postMobileForm("index.php?r=sdk/close_quest_msg", paramsMap, new JsonCallback() {

                @Override
                public void onResult(final int code, final String msg, final JSONObject data) {
                    // Unlike the other handlers, this one never checks data for null: only code
                    // decides the outcome, and success always reports 0.
                    if (code == 0) {
                        if (callback != null) {
                            callback.onSuccess(0);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1000, msg, "");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // This catch compiles only because a call inside the try declares JSONException; when
            // it fires, no request is sent and the caller gets -1000 directly.
            LogUtil.e(e.toString());
            callback.onFailure(-1000, "問題關閉出錯。", "");
        }
    }

    /**
     * 获取手机验证码
     */
    public void requestSmsCode(String areacode, String phone, final ResultCallback<Integer> callback) {

        GameData bean = ControlCenter.getInstance().getGameData();

        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            // Signed order is appId, areacode, phone, uid, appKey. For example, "10", "86", "555",
            // "7" and "k" give "10865557k".
            sb.append(bean.appId)
                    .append(areacode)
                    .append(phone)
                    .append(bean.userInfo.getUid())
                    .append(bean.appKey);
            String sign = Md5Util.md5(sb.toString()).toLowerCase();
            paramsMap.put("appid", bean.appId);
            paramsMap.put("areacode", areacode);
            paramsMap.put("uid", bean.userInfo.getUid());
            paramsMap.put("sign", sign);
            paramsMap.put("phone", phone);
            OkHttpUtils.postMobileForm("index.php?r=sdk/getsmscode", paramsMap, new JsonCallback() {

                @Override
                public void onResult(final int code, final String msg, final JSONObject data) {
                    // A null data object is checked before code, so it yields the fixed -800
                    // failure whatever code the server returned.
                    if (data == null) {
                        if (callback != null) {
                            callback.onFailure(-800, "网络连接超时！", "");
                        }
                        return;
                    }
                    if (code == 0) {
                        if (callback != null) {
                            // Success carries no value: the Integer callback receives null.
                            callback.onSuccess(null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1000, msg, "");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // Reached only when a call in the try throws JSONException, in which case no request
            // has been sent.
            callback.onFailure(-1000, "獲取驗證碼出错。", "");
        }
    }

    /**
     * 修改密码
     */
    public void changePassword(String passwdOld, String passwdNew,String passwdNewRe, final ResultCallback<JSONObject> callback) {

        GameData bean = ControlCenter.getInstance().getGameData();

        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            // The new password is appended before the old one, and newpass_re is sent but not
            // signed, so only newpass and oldpass are bound to the signature.
            sb.append(bean.appId)
                    .append(passwdNew)
                    .append(passwdOld)
                    .append(bean.userInfo.getUid())
                    .append(bean.appKey);
            String sign = Md5Util.md5(sb.toString()).toLowerCase();
            paramsMap.put("appid", bean.appId);
            paramsMap.put("oldpass", passwdOld);
            paramsMap.put("uid", bean.userInfo.getUid());

            paramsMap.put("newpass", passwdNew);
            paramsMap.put("newpass_re", passwdNewRe);
            paramsMap.put("sign", sign);
            OkHttpUtils.postMobileForm("index.php?r=sdk/getpasswd_change", paramsMap, new JsonCallback() {

                @Override
                public void onResult(final int code, final String msg, final JSONObject data) {
                    if (data == null) {
                        if (callback != null) {
                            callback.onFailure(-800, "网络连接超时！", "");
                        }
                        return;
                    }
                    if (code == 0) {
                        if (callback != null) {
                            // On success the whole response object is passed on, not its inner
                            // "data" field as in the question-list methods.
                            callback.onSuccess(data);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1000, msg, "");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1000, "修改密码出错。", "");
        }
    }

    public void getUsername(final ResultCallback<JSONObject> callback) {

        GameData bean = ControlCenter.getInstance().getGameData();

        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            // The signature covers only appId, uid and appKey, because the request has no other
            // fields.
            sb.append(bean.appId)
                    .append(bean.userInfo.getUid())
                    .append(bean.appKey);
            String sign = Md5Util.md5(sb.toString()).toLowerCase();
            LogUtil.e("sign:" + sign);
            paramsMap.put("appid", bean.appId);
            paramsMap.put("uid", bean.userInfo.getUid());
            paramsMap.put("sign", sign);
            OkHttpUtils.postMobileForm("index.php?r=sdk/get_username", paramsMap, new JsonCallback() {

                @Override
                public void onResult(final int code, final String msg, final JSONObject data) {
                    if (data == null) {
                        if (callback != null) {
                            callback.onFailure(-800, "网络连接超时！", "");
                        }
                        return;
                    }
                    if (code == 0) {
                        if (callback != null) {
                            // Passes the full response object, so callers read the username from
                            // wherever the server nests it.
                            callback.onSuccess(data);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1000, msg, "");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1000, "獲取賬號信息出錯。", "");
        }
    }

    /**
     * 提交回复
     */
    public void submitQuestReply(List<LocalMedia> images,String qid, String content, final ResultCallback<JSONObject> callback) {

        GameData bean = ControlCenter.getInstance().getGameData();

        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            // Signed order is appId, content, qid, uid, appKey; the attached images play no part
            // in the signature.
            sb.append(bean.appId)
                    .append(content)
                    .append(qid)
                    .append(bean.userInfo.getUid())
                    .append(bean.appKey);
            String sign = Md5Util.md5(sb.toString()).toLowerCase();
            paramsMap.put("appid", bean.appId);
            paramsMap.put("content", content);
            paramsMap.put("uid", bean.userInfo.getUid());

            paramsMap.put("qid", qid);
            paramsMap.put("sign", sign);

            // 素材路径
            List<String> files = new ArrayList();
            // A null or empty list leaves files empty, so the multipart body then holds only the
            // text fields.
            if (images != null && images.size() > 0) {
                for (int i = 0, len = images.size(); i < len; i++) {
                    LocalMedia media = images.get(i);
                    // The compressed copy's path is preferred when the picker marked the media as
                    // compressed; otherwise the original path is uploaded.
                    files.add(media.isCompressed() ? media.getCompressPath() : media.getPath());
                }
            }

            MultipartBody.Builder multiBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            for (int i = 0, len = files.size(); i < len; i++) {
                File file = new File(files.get(i));
                // Parts are named img1, img2 and so on in list order, and every file is declared
                // image/png whatever its real format.
                multiBuilder.addFormDataPart("img" + (i + 1), file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
            }
            // The multipart body repeats the signed fields, and it is this body that postMultipart
            // sends.
            multiBuilder.addFormDataPart("appid", bean.appId);
            multiBuilder.addFormDataPart("content", content);
            multiBuilder.addFormDataPart("qid", qid);
            multiBuilder.addFormDataPart("uid", bean.userInfo.getUid());
            multiBuilder.addFormDataPart("sign", sign);
            OkHttpUtils.postMultipart("index.php?r=sdk/get_quest_reply", multiBuilder, new JsonCallback() {

                @Override
                public void onResult(final int code, final String msg, final JSONObject data) {
                    if (data == null) {
                        if (callback != null) {
                            callback.onFailure(-800, "网络连接超时！", "");
                        }
                        return;
                    }
                    if (code == 0) {
                        // optJSONObject returns null when "data" is missing or not an object, so a
                        // successful call can still hand the caller null.
                        JSONObject resultData = data.optJSONObject("data");
                        if (callback != null) {
                            callback.onSuccess(resultData);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1000, msg, "");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1000, "提交出錯。", "");
        }
    }


    /**
     * 发送问题
     */
    public void sendQuest(List<LocalMedia> images,String type, String title, String content, final ResultCallback<JSONObject> callback) {

        GameData bean = ControlCenter.getInstance().getGameData();

        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            // Signed order is appId, content, title, type, uid, appKey; sid and role are sent but
            // not signed.
            sb.append(bean.appId)
                    .append(content)
                    .append(title)
                    .append(type)
                    .append(bean.userInfo.getUid())
                    .append(bean.appKey);
            String sign = Md5Util.md5(sb.toString()).toLowerCase();

            paramsMap.put("appid", bean.appId);
            paramsMap.put("content", content);
            paramsMap.put("uid", bean.userInfo.getUid());

            paramsMap.put("type", type);
            paramsMap.put("title", title);
            // When no role has been reported yet, enterGameBean is null and sid and role go out as
            // empty strings, so a question can be filed before entering a game.
            if(bean.enterGameBean == null) {
                paramsMap.put("sid", "");
                paramsMap.put("role", "");
            }else {
                paramsMap.put("sid", bean.enterGameBean.getServerId());
                paramsMap.put("role", bean.enterGameBean.getRoleName());
            }
            paramsMap.put("sign", sign);
            // 素材路径
            List<String> files = new ArrayList();
            if (images != null && images.size() > 0) {
                for (int i = 0, len = images.size(); i < len; i++) {
                    LocalMedia media = images.get(i);
                    files.add(media.isCompressed() ? media.getCompressPath() : media.getPath());
                }
            }

            MultipartBody.Builder multiBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            // Same image handling as submitQuestReply: img1, img2 and so on, each declared
            // image/png.
            for (int i = 0, len = files.size(); i < len; i++) {
                File file = new File(files.get(i));
                multiBuilder.addFormDataPart("img" + (i + 1), file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
            }
            multiBuilder.addFormDataPart("appid", bean.appId);
            multiBuilder.addFormDataPart("content", content);
            multiBuilder.addFormDataPart("uid", bean.userInfo.getUid());
            multiBuilder.addFormDataPart("type", type);
            multiBuilder.addFormDataPart("title", title);
            // The multipart body must carry the same sid/role choice as the map, since this body
            // is the one sent.
            if(bean.enterGameBean == null) {
                multiBuilder.addFormDataPart("sid", "");
                multiBuilder.addFormDataPart("role", "");
            }else {
                multiBuilder.addFormDataPart("sid", bean.enterGameBean.getServerId());
                multiBuilder.addFormDataPart("role", bean.enterGameBean.getRoleName());
            }
            multiBuilder.addFormDataPart("sign", sign);
            OkHttpUtils.postMultipart("index.php?r=sdk/get_quest_send", multiBuilder, new JsonCallback() {

                @Override
                public void onResult(final int code, final String msg, final JSONObject data) {
                    if (data == null) {
                        if (callback != null) {
                            callback.onFailure(-800, "网络连接超时！", "");
                        }
                        return;
                    }
                    if (code == 0) {
                        // The caller receives only the inner "data" object, which may be null.
                        JSONObject resultData = data.optJSONObject("data");
                        if (callback != null) {
                            callback.onSuccess(resultData);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1000, msg, "");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1000, "提交出錯。", "");
        }
    }

    /**
     * 获取问题列表
     */
    public void getQuestMyPage(int page, final ResultCallback<JSONObject> callback) {

        GameData bean = ControlCenter.getInstance().getGameData();

        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(bean.appId)
                    .append(page)
                    .append(bean.userInfo.getUid())
                    .append(bean.appKey);
            String sign = Md5Util.md5(sb.toString()).toLowerCase();
            paramsMap.put("appid", bean.appId);
            paramsMap.put("sign", sign);
            paramsMap.put("uid", bean.userInfo.getUid());
            paramsMap.put("page", String.valueOf(page));
            OkHttpUtils.postMobileForm("index.php?r=sdk/get_quest_my", paramsMap,new JsonCallback() {

                @Override
                public void onResult(final int code, final String msg, final JSONObject data) {
                    if (data == null) {
                        if (callback != null) {
                            callback.onFailure(-800, "网络连接超时！", "");
                        }
                        return;
                    }
                    if (code == 0) {
                        // The inner "data" object is passed through; a missing one reaches the
                        // caller as null.
                        JSONObject resultData = data.optJSONObject("data");
                        if (callback != null) {
                            callback.onSuccess(resultData);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1000, msg, "");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1000, "獲取列表出錯。", "");
        }
    }

    public void getQuestOneInfo(String qid, final ResultCallback<JSONObject> callback) {

        GameData bean = ControlCenter.getInstance().getGameData();

        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            // Same signature shape as getQuestInfo; the two differ only in route and failure text.
            sb.append(bean.appId)
                    .append(qid)
                    .append(bean.userInfo.getUid())
                    .append(bean.appKey);
            String sign = Md5Util.md5(sb.toString()).toLowerCase();
            paramsMap.put("appid", bean.appId);
            paramsMap.put("sign", sign);
            paramsMap.put("uid", bean.userInfo.getUid());
            paramsMap.put("qid", qid);
            OkHttpUtils.postMobileForm("index.php?r=sdk/get_quest_oneinfo", paramsMap,new JsonCallback() {

                @Override
                public void onResult(final int code, final String msg, final JSONObject data) {
                    if (data == null) {
                        if (callback != null) {
                            callback.onFailure(-800, "网络连接超时！", "");
                        }
                        return;
                    }
                    if (code == 0) {
                        // Success hands over the inner "data" object, which optJSONObject turns
                        // into null if absent.
                        JSONObject resultData = data.optJSONObject("data");
                        if (callback != null) {
                            callback.onSuccess(resultData);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1000, msg, "");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1000, "獲取客服回復详情出錯。", "");
        }
    }

    /**
     * 获取问题信息
     */
    public void getQuestInfo(String qid, final ResultCallback<JSONObject> callback) {

        GameData bean = ControlCenter.getInstance().getGameData();

        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            // Signed order is appId, qid, uid, appKey, matching closeQuestMessage and
            // markQuestRead.
            sb.append(bean.appId)
                    .append(qid)
                    .append(bean.userInfo.getUid())
                    .append(bean.appKey);
            String sign = Md5Util.md5(sb.toString()).toLowerCase();
            paramsMap.put("appid", bean.appId);
            paramsMap.put("sign", sign);
            paramsMap.put("uid", bean.userInfo.getUid());
            paramsMap.put("qid", qid);
            OkHttpUtils.postMobileForm("index.php?r=sdk/get_quest_info", paramsMap,new JsonCallback() {

                @Override
                public void onResult(final int code, final String msg, final JSONObject data) {
                    if (data == null) {
                        if (callback != null) {
                            callback.onFailure(-800, "网络连接超时！", "");
                        }
                        return;
                    }
                    if (code == 0) {
                        // The caller gets the nested "data" object or null.
                        JSONObject resultData = data.optJSONObject("data");
                        if (callback != null) {
                            callback.onSuccess(resultData);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1000, msg, "");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1000, "獲取詳情出錯。", "");
        }
    }

    public void getQuestAccountList(final ResultCallback<JSONObject> callback) {

        GameData bean = ControlCenter.getInstance().getGameData();

        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            // This method, getQuestGameList and getQuestRechargeList sign and send the same three
            // fields and differ only in route and failure text.
            sb.append(bean.appId)
                    .append(bean.userInfo.getUid())
                    .append(bean.appKey);
            String sign = Md5Util.md5(sb.toString()).toLowerCase();
            paramsMap.put("appid", bean.appId);
            paramsMap.put("uid", bean.userInfo.getUid());
            paramsMap.put("sign", sign);
            OkHttpUtils.postMobileForm("index.php?r=sdk/get_quest_account", paramsMap,new JsonCallback() {

                @Override
                public void onResult(final int code, final String msg, final JSONObject data) {
                    if (data == null) {
                        if (callback != null) {
                            callback.onFailure(-800, "网络连接超时！", "");
                        }
                        return;
                    }
                    if (code == 0) {
                        JSONObject resultData = data.optJSONObject("data");
                        if (callback != null) {
                            callback.onSuccess(resultData);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1000, msg, "");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1000, "獲取賬戶相關問題出錯。", "");
        }
    }

    public void getQuestGameList(final ResultCallback<JSONObject> callback) {

        GameData bean = ControlCenter.getInstance().getGameData();

        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            // The signature has no request-specific field, so it is the same for every call by the
            // same user.
            sb.append(bean.appId)
                    .append(bean.userInfo.getUid())
                    .append(bean.appKey);
            String sign = Md5Util.md5(sb.toString()).toLowerCase();
            paramsMap.put("appid", bean.appId);
            paramsMap.put("sign", sign);
            paramsMap.put("uid", bean.userInfo.getUid());
            OkHttpUtils.postMobileForm("index.php?r=sdk/get_quest_game", paramsMap,new JsonCallback() {

                @Override
                public void onResult(final int code, final String msg, final JSONObject data) {
                    if (data == null) {
                        if (callback != null) {
                            callback.onFailure(-800, "网络连接超时！", "");
                        }
                        return;
                    }
                    if (code == 0) {
                        JSONObject resultData = data.optJSONObject("data");
                        if (callback != null) {
                            callback.onSuccess(resultData);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1000, msg, "");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1000, "獲取遊戲相關問題出錯。", "");
        }
    }

    public void getQuestRechargeList(final ResultCallback<JSONObject> callback) {

        GameData bean = ControlCenter.getInstance().getGameData();

        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            // Same three signed fields as the other question-category list calls.
            sb.append(bean.appId)
                    .append(bean.userInfo.getUid())
                    .append(bean.appKey);
            String sign = Md5Util.md5(sb.toString()).toLowerCase();
            paramsMap.put("appid", bean.appId);
            paramsMap.put("sign", sign);
            paramsMap.put("uid", bean.userInfo.getUid());
            OkHttpUtils.postMobileForm("index.php?r=sdk/get_quest_recharge", paramsMap,new JsonCallback() {

                @Override
                public void onResult(final int code, final String msg, final JSONObject data) {
                    if (data == null) {
                        if (callback != null) {
                            callback.onFailure(-800, "网络连接超时！", "");
                        }
                        return;
                    }
                    if (code == 0) {
                        JSONObject resultData = data.optJSONObject("data");
                        if (callback != null) {
                            callback.onSuccess(resultData);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1000, msg, "");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1000, "獲取儲值相關問題出錯。", "");
        }
    }

    public void bindPhone(String phone, String vcode, String areacode, ResultCallback<Integer> callback) {

        GameData bean = ControlCenter.getInstance().getGameData();

        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            // Signed order is appId, areacode, vcode, phone, uid, appKey, while the form names
            // them area, code and phone.
            sb.append(bean.appId)
                    .append(areacode)
                    .append(vcode)
                    .append(phone)
                    .append(bean.userInfo.getUid())
                    .append(bean.appKey);
            String sign = Md5Util.md5(sb.toString()).toLowerCase();
            paramsMap.put("appid", bean.appId);
            paramsMap.put("sign", sign);
            paramsMap.put("uid", bean.userInfo.getUid());
            // The email comes from currentAccount and is sent unsigned; currentAccount must be
            // non-null or this throws NullPointerException before the request.
            paramsMap.put("email", bean.currentAccount.getFirst());
            paramsMap.put("phone", phone);
            paramsMap.put("code", vcode);
            paramsMap.put("area", areacode);
            OkHttpUtils.postMobileForm("index.php?r=sdk/get_user_bind", paramsMap,new JsonCallback() {

                @Override
                public void onResult(final int code, final String msg, final JSONObject data) {
                    if (data == null) {
                        if (callback != null) {
                            callback.onFailure(-800, "网络连接超时！", "");
                        }
                        return;
                    }
                    if (code == 0) {
                        if (callback != null) {
                            // Success carries no value: the Integer callback receives null.
                            callback.onSuccess(null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1000, msg, "");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // Reached only when a call in the try throws JSONException, so no request has gone
            // out.
            callback.onFailure(-1000, "手機綁定出错。", "");
        }
    }

    public void markQuestRead(String qid) {

        GameData bean = ControlCenter.getInstance().getGameData();
        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            // Signed order is appId, qid, uid, appKey.
            sb.append(bean.appId)
                    .append(qid)
                    .append(bean.userInfo.getUid())
                    .append(bean.appKey);
            String sign = Md5Util.md5(sb.toString()).toLowerCase();
            paramsMap.put("sign", sign);
            paramsMap.put("uid", bean.userInfo.getUid());
            paramsMap.put("qid", qid);
            paramsMap.put("appid", bean.appId);
            // The empty handler means the result is dropped: callers get no notice of success or
            // failure.
            OkHttpUtils.postMobileForm("index.php?r=sdk/mark_read", paramsMap,new JsonCallback() {

                @Override
                public void onResult(final int code, final String msg, final JSONObject data) {

                }
            });
        } catch (JSONException e) {
            // With no callback, a JSONException here is only logged.
            LogUtil.e(e.toString());
        }
    }

    public void upgradeAccount(String email,String passwd,String passwdRe, final ResultCallback<JSONObject> callback) {

        GameData bean = ControlCenter.getInstance().getGameData();

        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            // Unlike changePassword, both the password and its confirmation are signed, in the
            // order email, passwd, passwdRe.
            sb.append(bean.appId)
                    .append(email)
                    .append(passwd)
                    .append(passwdRe)
                    .append(bean.userInfo.getUid())
                    .append(bean.appKey);
            String sign = Md5Util.md5(sb.toString()).toLowerCase();
            paramsMap.put("appid", bean.appId);
            paramsMap.put("uid", bean.userInfo.getUid());

            paramsMap.put("newpass", passwd);
            paramsMap.put("newpass_re", passwdRe);
            paramsMap.put("email", email);
            paramsMap.put("sign", sign);
            OkHttpUtils.postMobileForm("index.php?r=sdk/get_user_account", paramsMap, new JsonCallback() {

                @Override
                public void onResult(final int code, final String msg, final JSONObject data) {
                    if (data == null) {
                        if (callback != null) {
                            callback.onFailure(-800, "网络连接超时！", "");
                        }
                        return;
                    }
                    if (code == 0) {
                        if (callback != null) {
                            // Passes the whole response object to the caller on success.
                            callback.onSuccess(data);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1000, msg, "");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1000, "升级账号出错。", "");
        }
    }

    /**
     * 上报角色信息
     */
    public void reportEnterGame(EnterGameBean data, final ResultCallback<Void> callback) {

        HashMap<String, String> paramsMap = new HashMap<>();
        try {

            // Here GameData is read inside the try, but a null value would still throw
            // NullPointerException, which the catch does not handle.
            GameData bean = ControlCenter.getInstance().getGameData();
            String appSecret = bean.appKey;
            String appId = bean.appId;
            // The uid comes from the EnterGameBean argument, not from GameData.userInfo as in the
            // other methods.
            String uid = data.getUid();
            String roleName = data.getRoleName();
            String roleId = data.getRoleId();
            String roleLevel = data.getRoleLevel();
            String serverId = data.getServerId();
            String serverName = data.getServerName();
            String charge = data.getRechargeLevel();
            String channel = bean.channel;
            String udid = bean.udid;
            String extend = data.getExtendStr();

            // The JSON keys differ from the bean's getter names (roleID, serverID, payLevel,
            // extends), so the server contract is defined by these literals.
            JSONObject dataJson = new JSONObject();
            dataJson.put("uid", uid);
            dataJson.put("roleName", roleName);
            dataJson.put("roleID", roleId);
            dataJson.put("roleLevel", roleLevel);
            dataJson.put("serverID", serverId);
            dataJson.put("serverName", serverName);
            dataJson.put("payLevel", charge);
            dataJson.put("channel", channel);
            dataJson.put("udid", udid);
            dataJson.put("extends", extend);

            // The service name, appId, appKey and the JSON payload feed ChannelUtils.buildSign
            // instead of the MD5 concatenation used elsewhere.
            String sign = ChannelUtils.buildSign("sdk.game.enterGame", appId, appSecret, dataJson);

            // The service name is sent both as a form field and as the first argument to
            // postQdForm.
            paramsMap.put("service", "sdk.game.enterGame");
            paramsMap.put("appid", appId);
            paramsMap.put("androidId", bean.androidId);
            paramsMap.put("advertisingId", bean.advertisingId);
            paramsMap.put("appsFlyerId", bean.appsFlyerId);
            // The whole role payload travels as one serialized JSON string in the "data" field,
            // and the signature is computed over that same object.
            paramsMap.put("data", dataJson.toString());
            paramsMap.put("sign", sign);

            // A StringCallback is used, so the response data arrives as a raw string rather than
            // parsed JSON.
            OkHttpUtils.postQdForm("sdk.game.enterGame", paramsMap, new StringCallback() {

                @Override
                public void onResult(final int code, final String msg, final String data) {
                    // A null string means no body was delivered; the fixed -800 failure is
                    // reported.
                    if (data == null) {
                        if (callback != null) {
                            callback.onFailure(-800, "网络连接超时！", "");
                        }
                        return;
                    }
                    LogUtil.e("code = " + code);
                    LogUtil.e("msg = " + msg);
                    if (code == 0) {
                        if (callback != null) {
                            // Void callback, so success passes null.
                            callback.onSuccess(null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1000, msg, "");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // Here the JSONException can come from the dataJson.put calls; it is logged and
            // reported as -1000 without sending anything.
            LogUtil.e(e.toString());
            callback.onFailure(-1000, "上报角色信息出錯。", "");
        }
    }
}
