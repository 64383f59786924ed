/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.ApiException: the failure
 * of a Play services call, with its status code.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
