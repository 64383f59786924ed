/*
 * The logged-in account as the game receives it: SDKFunction2 serialises it with Gson, so the
 * field names below are the keys of the JSON handed to OnLoginResultSuccess. The login loadings
 * fill it from the server's login reply (email, uid, nick_name, profile, sid, username, areacode,
 * phonenumber, ShareTimes, todayFbShare); fbId and accessToken carry a Facebook login. Every
 * String field starts as an empty string, so unset values go out as "" rather than being left out.
 */
package com.bratevio.sdk.inner.base;

public class LoginResult {
    private String uid = "";
    private String username = "";
    private String nickname = "";
    private String email = "";
    private String sid = "";
    private String profile = "";
    private String areacode = "";
    private String phonenumber = "";
    private int shareTimes;
    private int todayFbShare;
    private String fbId = "";
    private String accessToken = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setShareTimes(int shareTimes) {
        this.shareTimes = shareTimes;
    }

    public void setTodayFbShare(int todayFbShare) {
        this.todayFbShare = todayFbShare;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Log text for ControlCenter.onLoginSuccess; accessToken is left out of it.
     */
    @Override
    public String toString() {
        return "{" +
                "\"uid\":\"" + uid + '\"' +
                ",\"username\":\"" + username + '\"' +
                ",\"nickname\":\"" + nickname + '\"' +
                ",\"email\":\"" + email + '\"' +
                ",\"sid\":\"" + sid + '\"' +
                ",\"profile\":\"" + profile + '\"' +
                ",\"areacode\":\"" + areacode + '\"' +
                ",\"phonenumber\":\"" + phonenumber + '\"' +
                ",\"shareTimes\":" + shareTimes +
                ",\"todayFbShare\":" + todayFbShare +
                ",\"fbId\":\"" + fbId + '\"' +
                '}';
    }
}
