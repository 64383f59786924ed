/*
 * Sends account and SDK-event requests to a single remote endpoint, building each one the same
 * way. It reads app and device fields from the GameData that ControlCenter holds, puts the
 * business fields into a JSON data object, and signs the service name, appid, appKey and that
 * object with ChannelUtils.buildSign. It then posts a flat string map through HttpClient and waits
 * for the reply string before going on. Login, register, email and password methods return an
 * ApiResponse carrying the reply's state and data objects. notifyInitSDK and the two Facebook
 * methods return nothing, and the phone methods report through a listener.
 */
package account;

import com.bratevio.sdk.inner.base.DeviceInfo;
import com.bratevio.sdk.inner.base.GameData;
import com.bratevio.sdk.inner.base.GoogleAccountInfo;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.BindPhoneListener;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.SendPhoneCodeListener;

import app.helper.ChannelUtils;
import app.helper.HttpClient;
import model.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no fields of its own: every value comes from ControlCenter's GameData at call time, so one
 * instance can serve repeated calls and sees changes to GameData made between them.
 */
public class AccountApi {

    /**
     * Signs channel, udid and the Google account id, and also sends googleAccountInfo.toString()
     * as a top-level field that is not passed to buildSign. Any exception (network, bad reply,
     * null argument) is logged and swallowed, so the caller gets an ApiResponse that was never
     * filled in and must check state for null itself.
     */
    public ApiResponse loginGoogle(GoogleAccountInfo googleAccountInfo) {
        ApiResponse apiResponse = new ApiResponse();
        // This read happens before the try block, so a failure fetching GameData or reading its
        // fields reaches the caller instead of being logged here; the same holds in loginFacebook
        // and notifyInitSDK.
        GameData gameData = ControlCenter.getInstance().getGameData();
        String channel = gameData.channel;
        String appKey = gameData.appKey;
        String appId = gameData.appId;
        String udid = gameData.udid;

        try {
            JSONObject dataObject = new JSONObject();
            dataObject.put("channel", channel);
            dataObject.put("udid", udid);
            dataObject.put("id", googleAccountInfo.getAccountId());

            String service = "sdk.user.googleLogin";
            // buildSign only receives service, appId, appKey and the data object, so androidId,
            // advertisingId, appsFlyerId and googleInfo added to params below lie outside whatever
            // it computes; dataObject must be complete before this call because its toString is
            // what goes out as "data".
            String sign = ChannelUtils.buildSign(service, appId, appKey, dataObject);

            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("androidId", gameData.androidId);
            params.put("advertisingId", gameData.advertisingId);
            params.put("appsFlyerId", gameData.appsFlyerId);
            params.put("data", dataObject.toString());
            params.put("googleInfo", googleAccountInfo.toString());
            params.put("sign", sign);
            String result = HttpClient.getInstance().post("https://sdk.example/", params);
            // The JSONObject constructor throws if the reply is not JSON object text, and that
            // lands in the catch, leaving apiResponse empty.
            JSONObject jsonObject = new JSONObject(result);
            LogUtil.e("loginGoogle result: " + jsonObject.toString());
            // optJSONObject yields null when the key is missing or not an object, so state and
            // data can each be null even after a reply parsed correctly.
            apiResponse.state = jsonObject.optJSONObject("state");
            apiResponse.data = jsonObject.optJSONObject("data");

        } catch (Exception e) {
            LogUtil.e("loginGoogle result:Exception " + e);
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Sends facebookId and accessToken twice: inside the signed data object as userId and token,
     * and again as plain top-level params of the same names.
     */
    public ApiResponse loginFacebook(String facebookId, String accessToken) {
        ApiResponse apiResponse = new ApiResponse();
        GameData gameData = ControlCenter.getInstance().getGameData();
        String channel = gameData.channel;
        String appKey = gameData.appKey;
        String appId = gameData.appId;
        String udid = gameData.udid;
        // The data object is created outside the try, but all puts into it happen inside, so a
        // JSON error while filling it is still caught and logged.
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("channel", channel);
            dataObject.put("udid", udid);
            dataObject.put("userId", facebookId);
            dataObject.put("token", accessToken);

            String service = "sdk.user.facebookLogin";
            String sign = ChannelUtils.buildSign(service, appId, appKey, dataObject);


            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("androidId", gameData.androidId);
            params.put("advertisingId", gameData.advertisingId);
            params.put("appsFlyerId", gameData.appsFlyerId);
            params.put("userId", facebookId);
            params.put("token", accessToken);
            params.put("data", dataObject.toString());
            params.put("sign", sign);

            String result = HttpClient.getInstance().post("https://sdk.example/", params);
            // Logs the raw reply before parsing, so a reply that fails to parse still shows up in
            // the log ahead of the exception message.
            LogUtil.e("loginFacebook result: " + result);
            JSONObject jsonObject = new JSONObject(result);
            apiResponse.state = jsonObject.optJSONObject("state");
            apiResponse.data = jsonObject.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("loginFacebook result:Exception " + e);
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Signs only channel and udid, so the request carries no user credential and relies on the
     * device fields from GameData alone.
     */
    public ApiResponse loginVisitor() {
        ApiResponse apiResponse = new ApiResponse();
        try {
            GameData gameData = ControlCenter.getInstance().getGameData();
            String appKey = gameData.appKey;
            String appId = gameData.appId;
            String channel = gameData.channel;
            String udid = gameData.udid;
            JSONObject dataObject = new JSONObject();
            dataObject.put("channel", channel);
            dataObject.put("udid", udid);

            String service = "sdk.user.loginVisitor";
            String sign = ChannelUtils.buildSign(service, appId, appKey, dataObject);
            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("androidId", gameData.androidId);
            params.put("advertisingId", gameData.advertisingId);
            params.put("appsFlyerId", gameData.appsFlyerId);
            params.put("data", dataObject.toString());
            params.put("sign", sign);

            String result = HttpClient.getInstance().post("https://sdk.example/", params);
            LogUtil.e("loginVisitor result: " + result);
            JSONObject jsonObject = new JSONObject(result);
            apiResponse.state = jsonObject.optJSONObject("state");
            apiResponse.data = jsonObject.optJSONObject("data");

        } catch (Exception e) {
            LogUtil.e("loginVisitor result:Exception " + e);
            e.printStackTrace();
        }

        return apiResponse;
    }

    /**
     * Sends the email and password inside the signed data object; a failure anywhere, including a
     * missing GameData field, returns the unfilled ApiResponse instead of throwing.
     */
    public ApiResponse loginEmail(String email, String password) {
        LogUtil.e("loginEmail.............");
        ApiResponse apiResponse = new ApiResponse();

        try {
            GameData gameData = ControlCenter.getInstance().getGameData();
            String appKey = gameData.appKey;
            String appId = gameData.appId;
            String channel = gameData.channel;
            String udid = gameData.udid;
            JSONObject dataObject = new JSONObject();
            dataObject.put("channel", channel);
            dataObject.put("udid", udid);
            dataObject.put("email", email);
            // The password is placed into the JSON exactly as passed in; nothing here hashes or
            // checks it, so any such rule must happen in the caller or on the server.
            dataObject.put("password", password);


            String service = "sdk.user.login";
            String sign = ChannelUtils.buildSign(service, appId, appKey, dataObject);

            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("androidId", gameData.androidId);
            params.put("advertisingId", gameData.advertisingId);
            params.put("appsFlyerId", gameData.appsFlyerId);
            params.put("data", dataObject.toString());
            params.put("sign", sign);
            String result = HttpClient.getInstance().post("https://sdk.example/", params);
            LogUtil.e("loginEmail result: " + result);
            JSONObject result_json = new JSONObject(result);
            apiResponse.state = result_json.optJSONObject("state");
            apiResponse.data = result_json.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("loginEmail result:Exception " + e);
            e.printStackTrace();
        }

        return apiResponse;
    }

    /**
     * Builds the same data fields as loginEmail and differs only in the service name, so the two
     * stay in step if a field is added to one of them.
     */
    public ApiResponse registerEmail(String email, String password) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            GameData gameData = ControlCenter.getInstance().getGameData();
            String appKey = gameData.appKey;
            String appId = gameData.appId;
            String channel = gameData.channel;
            String udid = gameData.udid;
            JSONObject dataObject = new JSONObject();
            dataObject.put("channel", channel);
            dataObject.put("udid", udid);
            dataObject.put("email", email);
            dataObject.put("password", password);


            String service = "sdk.user.reg";

            String sign = ChannelUtils.buildSign(service, appId, appKey, dataObject);
            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("androidId", gameData.androidId);
            params.put("advertisingId", gameData.advertisingId);
            params.put("appsFlyerId", gameData.appsFlyerId);
            params.put("data", dataObject.toString());
            params.put("sign", sign);

            String result = HttpClient.getInstance().post("https://sdk.example/", params);
            LogUtil.e("registerEmail result: " + result);
            JSONObject result_json = new JSONObject(result);
            apiResponse.state = result_json.optJSONObject("state");
            apiResponse.data = result_json.optJSONObject("data");


        } catch (Exception e) {
            LogUtil.e("registerEmail result:Exception " + e);
            e.printStackTrace();
        }
        return apiResponse;
    }


    /**
     * Sends the email, the code and the new password (as passwordNew) in the signed data; the code
     * is forwarded exactly as given, with no local check.
     */
    public ApiResponse retrievePassword(String email, String newPassword, String code) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            GameData gameData = ControlCenter.getInstance().getGameData();
            String appKey = gameData.appKey;
            String appId = gameData.appId;
            String channel = gameData.channel;
            String udid = gameData.udid;
            JSONObject dataObject = new JSONObject();
            dataObject.put("channel", channel);
            dataObject.put("udid", udid);
            dataObject.put("email", email);
            dataObject.put("code", code);
            dataObject.put("passwordNew", newPassword);

            String service = "sdk.user.lookForPwd";
            String sign = ChannelUtils.buildSign(service, appId, appKey, dataObject);
            // Unlike the login and register calls, this map omits androidId and advertisingId and
            // keeps only appsFlyerId beside the signed fields.
            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("data", dataObject.toString());
            params.put("appsFlyerId", gameData.appsFlyerId);
            params.put("sign", sign);

            String result = HttpClient.getInstance().post("https://sdk.example/", params);
            LogUtil.e("retrievePassword result: " + result);
            JSONObject result_json = new JSONObject(result);
            apiResponse.state = result_json.optJSONObject("state");
            apiResponse.data = result_json.optJSONObject("data");


        } catch (Exception e) {
            LogUtil.e("retrievePassword result:Exception " + e);
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Sends email and code for the server to check and returns the reply; nothing here changes
     * local state whatever the result.
     */
    public ApiResponse checkEmailCode(String email, String code) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            GameData gameData = ControlCenter.getInstance().getGameData();

            String appKey = gameData.appKey;
            String appId = gameData.appId;
            String channel = gameData.channel;
            String udid = gameData.udid;
            JSONObject dataObject = new JSONObject();
            dataObject.put("channel", channel);
            dataObject.put("udid", udid);
            dataObject.put("email", email);
            dataObject.put("code", code);
            String service = "sdk.user.checkEmail";

            String sign = ChannelUtils.buildSign(service, appId, appKey, dataObject);
            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("data", dataObject.toString());
            params.put("appsFlyerId", gameData.appsFlyerId);
            params.put("sign", sign);

            String result = HttpClient.getInstance().post("https://sdk.example/", params);
            LogUtil.e("checkEmailCode result: " + result);
            JSONObject result_json = new JSONObject(result);
            apiResponse.state = result_json.optJSONObject("state");
            apiResponse.data = result_json.optJSONObject("data");


        } catch (Exception e) {
            LogUtil.e("checkEmailCode result:Exception " + e);
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Needs a logged-in user, because the uid comes from gameData.userInfo; if userInfo is null
     * the resulting exception is caught and an unfilled ApiResponse comes back.
     */
    public ApiResponse bindEmail(String email, String password) {
        LogUtil.e("bindEmail.............");
        ApiResponse apiResponse = new ApiResponse();
        try {
            GameData gameData = ControlCenter.getInstance().getGameData();

            String appKey = gameData.appKey;
            String appId = gameData.appId;
            String channel = gameData.channel;
            String udid = gameData.udid;
            // The uid goes into the signed data, so the binding request names the current user and
            // not only the device.
            String loginUserId = gameData.userInfo.getUid();
            LogUtil.d("loginResult" + loginUserId);
            JSONObject dataObject = new JSONObject();
            dataObject.put("channel", channel);
            dataObject.put("udid", udid);
            dataObject.put("uid", loginUserId);
            dataObject.put("email", email);
            dataObject.put("password", password);
            String service = "sdk.user.bindEmail";

            String sign = ChannelUtils.buildSign(service, appId, appKey, dataObject);

            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("androidId", gameData.androidId);
            params.put("advertisingId", gameData.advertisingId);
            params.put("appsFlyerId", gameData.appsFlyerId);
            params.put("data", dataObject.toString());
            params.put("sign", sign);

            String result = HttpClient.getInstance().post("https://sdk.example/", params);
            LogUtil.e("bindEmail result: " + result);
            JSONObject result_json = new JSONObject(result);
            apiResponse.state = result_json.optJSONObject("state");
            apiResponse.data = result_json.optJSONObject("data");


        } catch (Exception e) {
            LogUtil.e("bindEmail result:Exception " + e);
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Signs channel, udid and the email; the reply is returned as-is, and code delivery depends
     * entirely on the server.
     */
    public ApiResponse getEmailCode(String email) {
        ApiResponse apiResponse = new ApiResponse();
        try {

            GameData gameData = ControlCenter.getInstance().getGameData();
            String appKey = gameData.appKey;
            String appId = gameData.appId;
            String channel = gameData.channel;
            String udid = gameData.udid;
            JSONObject dataObject = new JSONObject();
            dataObject.put("channel", channel);
            dataObject.put("udid", udid);
            dataObject.put("email", email);

            String service = "sdk.user.getEmailCode";

            String sign = ChannelUtils.buildSign(service, appId, appKey, dataObject);

            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("data", dataObject.toString());
            params.put("appsFlyerId", gameData.appsFlyerId);
            params.put("sign", sign);

            String result = HttpClient.getInstance().post("https://sdk.example/", params);
            LogUtil.e("getEmailCode result: " + result);

            JSONObject result_json = new JSONObject(result);
            apiResponse.state = result_json.optJSONObject("state");
            apiResponse.data = result_json.optJSONObject("data");


        } catch (Exception e) {
            LogUtil.e("getEmailCode result:Exception " + e);
            e.printStackTrace();
        }

        return apiResponse;
    }

    /**
     * Sends both the old and new password under passwordOld and passwordNew in the signed data,
     * with the email identifying the account.
     */
    public ApiResponse modifyPassword(String email, String passwordOld, String passwordNew) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            GameData gameData = ControlCenter.getInstance().getGameData();
            String appKey = gameData.appKey;
            String appId = gameData.appId;
            String channel = gameData.channel;
            String udid = gameData.udid;
            JSONObject dataObject = new JSONObject();
            dataObject.put("channel", channel);
            dataObject.put("udid", udid);
            dataObject.put("email", email);
            dataObject.put("passwordOld", passwordOld);
            dataObject.put("passwordNew", passwordNew);

            String service = "sdk.user.updatePwd";

            String sign = ChannelUtils.buildSign(service, appId, appKey, dataObject);

            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("data", dataObject.toString());
            params.put("appsFlyerId", gameData.appsFlyerId);
            params.put("sign", sign);

            String result = HttpClient.getInstance().post("https://sdk.example/", params);
            JSONObject result_json = new JSONObject(result);
            apiResponse.state = result_json.optJSONObject("state");
            apiResponse.data = result_json.optJSONObject("data");
            // The log comes after parsing, so when the reply is not valid JSON only the exception
            // text is logged here and the raw reply is not.
            LogUtil.e("modifyPassword result: " + result);

        } catch (Exception e) {
            LogUtil.e("modifyPassword result:Exception " + e);
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Reports device and channel details to the server and discards the reply apart from logging
     * it; callers get no result and no error signal.
     */
    public void notifyInitSDK() {
        GameData gameData = ControlCenter.getInstance().getGameData();
        String appKey = gameData.appKey;
        String appId = gameData.appId;
        String channel = gameData.channel;
        String udid = gameData.udid;
        JSONObject dataObject = new JSONObject();
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            // A null logic channel is replaced with an empty string because org.json's put drops
            // the key when given null, which would leave decryptChannel out of the signed data;
            // the other device values below have no such guard, so a null one vanishes from the
            // JSON.
            String decryptChannel = deviceInfo.getLogicChannel();
            if (decryptChannel == null) {
                decryptChannel = "";
            }
            String unDecryptChannel = deviceInfo.getChannelId();
            String androidVersion = deviceInfo.getAndroidVersion();
            String manufacturer = deviceInfo.getManufacturer();
            String phoneModel = deviceInfo.getModel();
            String oldChannel = deviceInfo.getU8OldChannel();
            dataObject.put("decryptChannel", decryptChannel);
            dataObject.put("unDecryptChannel", unDecryptChannel);
            dataObject.put("androidVersion", androidVersion);
            dataObject.put("manufacturer", manufacturer);
            dataObject.put("phoneModel", phoneModel);
            dataObject.put("oldChannel", oldChannel);
            dataObject.put("channel", channel);
            dataObject.put("udid", udid);

            String service = "sdk.game.initsdk";

            String sign = ChannelUtils.buildSign(service, appId, appKey, dataObject);
            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("androidId", gameData.androidId);
            params.put("advertisingId", gameData.advertisingId);
            params.put("appsFlyerId", gameData.appsFlyerId);
            params.put("data", dataObject.toString());
            params.put("sign", sign);

            // code starts at 0 so the loop runs at least once. With tries++ < 3 the checks are
            // 0<3, 1<3, 2<3 and then 3<3, which allows three posts at most. A first reply with
            // code 1 stops it after one post. Any non-zero code ends the loop, not only 1.
            int code = 0;
            int tries = 0;
            // The init notification goes out up to three times while the state is missing or its code is 0
            while (code == 0 && tries++ < 3) {
                // An exception from the post or the parse leaves the loop through the catch, so a
                // network failure on the first try ends every retry.
                String result = HttpClient.getInstance().post("https://sdk.example/", params);
                JSONObject result_json = new JSONObject(result);
                ApiResponse apiResponse = new ApiResponse();
                JSONObject state = result_json.optJSONObject("state");
                apiResponse.state = state;
                // code is reset each pass so that a reply without a state object counts as 0 and
                // triggers another attempt, instead of keeping the previous pass's value.
                code = 0;
                if (state != null) {
                    code = state.optInt("code", 0);
                }
                LogUtil.e("notifyInitSDK result: " + result);
            }

        } catch (Exception e) {
            LogUtil.e("notifyInitSDK result:Exception " + e);
            e.printStackTrace();
        }
    }

    /**
     * Signs the current uid and the request time, posts, and only logs the reply; nothing is
     * returned or raised, so a failed log entry is invisible to the caller.
     */
    public void createFbShareLog() {
        ApiResponse apiResponse = new ApiResponse();
        try {
            GameData gameData = ControlCenter.getInstance().getGameData();
            String appKey = gameData.appKey;
            String appId = gameData.appId;
            long requestTime = System.currentTimeMillis();
            JSONObject dataObject = new JSONObject();
            dataObject.put("uid", gameData.userInfo.getUid());
            // The millisecond clock value is concatenated into a decimal string, for example 1234
            // becomes "1234", so it is sent as a JSON string and not a number.
            dataObject.put("requestTime", requestTime + "");
            String service = "sdk.user.createFbShareLog";
            String sign = ChannelUtils.buildSign(service, appId, appKey, dataObject);
            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("data", dataObject.toString());
            params.put("appsFlyerId", gameData.appsFlyerId);
            params.put("sign", sign);

            String result = HttpClient.getInstance().post("https://sdk.example/", params);
            LogUtil.e("createFbShareLog result: " + result);
            JSONObject result_json = new JSONObject(result);
            JSONObject state = result_json.optJSONObject("state");
            apiResponse.state = state;
            JSONObject data = result_json.optJSONObject("data");
            apiResponse.data = data;
        } catch (Exception e) {
            LogUtil.e("createFbShareLog result:Exception " + e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the Facebook app id, token, server id, role id, Facebook user id and current uid under
     * the sdk.userTest service; the outcome is only logged.
     */
    public void updateFbInviteUser(String fbAppId, String accessToken, String serverId, String roleId, String fbUserId) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            GameData gameData = ControlCenter.getInstance().getGameData();
            String appKey = gameData.appKey;
            String appId = gameData.appId;
            JSONObject dataObject = new JSONObject();
            dataObject.put("serverId", serverId);
            dataObject.put("roleId", roleId);
            dataObject.put("fbUserId", fbUserId);
            dataObject.put("fbAppId", fbAppId);
            dataObject.put("token", accessToken);
            dataObject.put("uid", gameData.userInfo.getUid());
            String service = "sdk.userTest.updateFbInviteUser";
            String sign = ChannelUtils.buildSign(service, appId, appKey, dataObject);
            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("data", dataObject.toString());
            params.put("appsFlyerId", gameData.appsFlyerId);
            params.put("sign", sign);

            String result = HttpClient.getInstance().post("https://sdk.example/", params);
            LogUtil.e("updateFbInviteUser result: " + result);
            JSONObject result_json = new JSONObject(result);
            JSONObject state = result_json.optJSONObject("state");
            apiResponse.state = state;
            JSONObject data = result_json.optJSONObject("data");
            apiResponse.data = data;
            // state is dereferenced without a null check, so a reply lacking a state object throws
            // here and ends in the catch.
            int code = state.optInt("code", 0);
            String msg = state.optString("msg");
            if (code == 1) {
                int fbInviteCount = data.optInt("fbInviteCount");
            }
        } catch (Exception e) {
            LogUtil.e("updateFbInviteUser result:Exception " + e);
            e.printStackTrace();
        }
    }

    /**
     * A null listener makes the call return at once with no request, and a user who is not logged
     * in gets onFailed with a fixed message and no request. Otherwise only code 1 in the reply
     * calls onSuccess, and any other code calls onFailed with the reply's msg. If the state is
     * missing, code defaults to 0 and counts as failure.
     */
    public void sendPhoneCode(String areaCode, String phoneNumber, SendPhoneCodeListener listener) {
        if (listener == null) {
            return;
        }
        if (!ControlCenter.getInstance().isLoggedIn()) {
            // The message is a fixed literal passed straight to the listener; bindPhoneNumber
            // sends the same one for the same case.
            listener.onFailed("\u8bf7\u767b\u5f55\u540e\u518d\u91cd\u8bd5\uff01");
            return;
        }
        ApiResponse apiResponse = new ApiResponse();
        try {
            GameData gameData = ControlCenter.getInstance().getGameData();
            String appKey = gameData.appKey;
            String appId = gameData.appId;
            JSONObject dataObject = new JSONObject();
            dataObject.put("areaCode", areaCode);
            dataObject.put("phoneNumber", phoneNumber);
            // The uid comes from the logged-in user's info, which the isLoggedIn check above is
            // meant to make present.
            dataObject.put("uid", gameData.userInfo.getUid());
            String service = "sdk.user.sendPhoneCode";
            String sign = ChannelUtils.buildSign(service, appId, appKey, dataObject);
            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("data", dataObject.toString());
            params.put("appsFlyerId", gameData.appsFlyerId);
            params.put("sign", sign);

            String result = HttpClient.getInstance().post("https://sdk.example/", params);
            LogUtil.e("sendPhoneCode result: " + result);
            JSONObject result_json = new JSONObject(result);
            JSONObject state = result_json.optJSONObject("state");
            apiResponse.state = state;
            JSONObject data = result_json.optJSONObject("data");
            apiResponse.data = data;
            // A missing state object makes this line throw, which the catch turns into onFailed
            // with the exception text instead of the server's message.
            int code = state.optInt("code", 0);
            // optString returns an empty string when msg is absent, so onFailed can be called with
            // "" for a non-1 code.
            String msg = state.optString("msg");
            if (code == 1) {
                listener.onSuccess();
            } else {
                listener.onFailed(msg);
            }
        } catch (Exception e) {
            LogUtil.e("sendPhoneCode result:Exception " + e);
            e.printStackTrace();
            listener.onFailed(e.toString());
        }

    }

    /**
     * Follows the same guards and callback rules as sendPhoneCode, adding the verification code to
     * the signed data; only code 1 counts as a successful bind.
     */
    public void bindPhoneNumber(String areaCode, String phoneNumber, String code, BindPhoneListener listener) {
        if (listener == null) {
            return;
        }
        if (!ControlCenter.getInstance().isLoggedIn()) {
            listener.onFailed("\u8bf7\u767b\u5f55\u540e\u518d\u91cd\u8bd5\uff01");
            return;
        }
        ApiResponse apiResponse = new ApiResponse();
        try {
            GameData gameData = ControlCenter.getInstance().getGameData();
            String appKey = gameData.appKey;
            String appId = gameData.appId;
            JSONObject dataObject = new JSONObject();
            dataObject.put("areaCode", areaCode);
            dataObject.put("phoneNumber", phoneNumber);
            dataObject.put("code", code);
            dataObject.put("uid", gameData.userInfo.getUid());
            String service = "sdk.user.bindPhoneNumber";
            String sign = ChannelUtils.buildSign(service, appId, appKey, dataObject);
            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("data", dataObject.toString());
            params.put("appsFlyerId", gameData.appsFlyerId);
            params.put("sign", sign);

            String result = HttpClient.getInstance().post("https://sdk.example/", params);
            LogUtil.e("sendPhoneCode result: " + result);
            JSONObject result_json = new JSONObject(result);
            JSONObject state = result_json.optJSONObject("state");
            apiResponse.state = state;
            JSONObject data = result_json.optJSONObject("data");
            apiResponse.data = data;
            int bindRet = state.optInt("code", 0);
            String msg = state.optString("msg");
            if (bindRet == 1) {
                // The phone number is written into the shared user info before onSuccess runs, so
                // the listener and any later reader of GameData already see the new number.
                gameData.userInfo.setPhonenumber(phoneNumber);
                listener.onSuccess();
            } else {
                listener.onFailed(msg);
            }
        } catch (Exception e) {
            // As in sendPhoneCode, a missing state, a bad reply or a failure inside onSuccess
            // reaches the listener as onFailed with the exception's text.
            LogUtil.e("sendPhoneCode result:Exception " + e);
            e.printStackTrace();
            listener.onFailed(e.toString());
        }
    }
}
