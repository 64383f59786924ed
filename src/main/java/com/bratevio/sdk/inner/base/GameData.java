/*
 * The session state of the SDK, one field per concept, held by ControlCenter. Strings start empty
 * so that a form value built from them is never null.
 */
package com.bratevio.sdk.inner.base;

import java.util.ArrayList;

public class GameData {

    public String appId = "";
    public String appKey = "";
    public String channel = "";
    public String udid = "";
    public String androidId = "";
    public String advertisingId = "";
    public boolean adTrackingLimited = false;
    public String appsFlyerId = "";
    public String extraData = "";
    public String pendingToken = "";
    public boolean isFirstLaunch = false;
    public boolean skipNextResume = false;

    /** The logged-in user, from the login reply; null while nobody is logged in. */
    public LoginResult userInfo;
    /** The logged-in user's profile, from the user centre's get_username. */
    public UserInfo user;

    public boolean isBindEmail = false;
    public boolean isBinding = false;
    public boolean facebookLogin = false;
    public boolean googleLogin = false;

    /** The saved accounts (email and password) and the one in use. */
    public ArrayList<OptionalPair> channelList = new ArrayList<>();
    public OptionalPair currentAccount = new OptionalPair();
    public OptionalPair cachedAccount;

    /** What the register dialog shows again after a failed registration. */
    public String regEmail = "";
    public String regPassword = "";

    public EnterGameBean enterGameBean;
}
