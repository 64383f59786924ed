/*
 * The account profile that UserActivity loads through NetworkManager.getUsername (xdduid,
 * username, email, isbind, areaCode, phoneNumber) for the user centre. isbind "0" means the account
 * has no bound email yet. Every field starts as an empty string.
 */
package com.bratevio.sdk.inner.base;

public class UserInfo {
    private String xdduid = "";
    private String username = "";
    private String email = "";
    private String isbind = "";
    private String areaCode = "";
    private String phoneNumber = "";

    public void setXdduid(String xdduid) {
        this.xdduid = xdduid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIsbind() {
        return isbind;
    }

    public void setIsbind(String isbind) {
        this.isbind = isbind;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
