/*
 * Stand-in for the Facebook SDK's com.facebook.login.DefaultAudience: who sees what the app posts.
 * The code only reads the login manager's value and sets it back, so only that default is here.
 */
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
