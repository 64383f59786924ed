/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (Play services
 * are not served by any registry here): the status codes of a Play services check.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
