/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookException (the Facebook SDK is not served
 * by any registry here): the error a Facebook login, share or invite reports.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
