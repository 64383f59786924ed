/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginBehavior: how the login screen is shown.
 * The code only reads the login manager's value and sets it back, so only that default is here.
 */
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
