/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookAuthorizationException: the error a
 * Facebook login reports when the authorization did not go through.
 */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
