/*
 * Makes blocking HTTP GET requests and returns the body decoded as UTF-8. sendGetRequest opens and
 * configures the connection, passes it to getResponse to read, and disconnects in all cases. A
 * failure or a status other than 200 is logged and yields null. It must run off the main thread,
 * where Android refuses network calls.
 */
package com.evtalix.connector.util;

import com.evtalix.connector.util.io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    /**
     * Timeout in milliseconds for both connect and read; it is public and mutable, and
     * sendGetRequest reads it on every call.
     */
    public static int TIME_OUT = 5000;

    public static String sendGetRequest(String uriPath){
        String result = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(uriPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setRequestMethod( "GET" );
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            result = getResponse(conn);
        } catch (Exception e) {
            e.printStackTrace();
            H5GameLog.showLogD(TAG, "onResponse Error(" + e.toString() + ") : " + uriPath);
        }finally {
            // Runs after getResponse has closed its streams, and also when opening or reading
            // threw.
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    private static String getResponse(HttpURLConnection conn){
        String responseStr = null;
        String urlPath = conn.getURL().toString();
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            // Sends the request and waits for the status line; only 200 passes, so other success
            // codes such as 204 also give null.
            int responseCode = conn.getResponseCode();
            H5GameLog.showLogD("HttpURLConnection responseCode : " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                H5GameLog.showLogI(TAG, "onResponse Code(" + responseCode + ") : " + urlPath);
                inputStream = conn.getInputStream();
                outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                // Reads in 1 KB chunks until read returns -1 at end of stream.
                while ((len = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }
                // The whole body is buffered before decoding, so a multi-byte UTF-8 character
                // split across two chunks still decodes correctly.
                responseStr = new String(outputStream.toByteArray(), "utf-8");
                H5GameLog.showLogI(TAG, "onResponse body : [" + responseStr + "]");
            } else {
                H5GameLog.showLogE(TAG, "onResponse Code(" + responseCode + ") : " + urlPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            H5GameLog.showLogE(TAG, "onResponse Error(" + e.toString() + ") : " + urlPath);
        } finally {
            closeStream(inputStream);
            closeStream(outputStream);
        }
        return responseStr;
    }

    /**
     * Swallows close failures, so a close error cannot replace the result or an earlier exception.
     */
    private static void closeStream(Closeable stream){
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }






    /**
     * Same flow as the one-argument form, but the URL for logging comes from the caller, failure
     * returns an empty string instead of null, and streams close through StreamUtils.
     */
    private static String getResponse(String urlPath, HttpURLConnection conn){
        String responseStr = "";
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            int responseCode = conn.getResponseCode();
            H5GameLog.showLogD("HttpURLConnection responseCode : " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                H5GameLog.showLogI(TAG, "onResponse Code(" + responseCode + ") : " + urlPath);
                inputStream = conn.getInputStream();
                outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }
                responseStr = new String(outputStream.toByteArray(), "utf-8");
                H5GameLog.showLogI(TAG, "onResponse body : [" + responseStr + "]");
            } else {
                H5GameLog.showLogE(TAG, "onResponse Code(" + responseCode + ") : " + urlPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            H5GameLog.showLogE(TAG, "onResponse Error(" + e.toString() + ") : " + urlPath);
        } finally {
            StreamUtils.closeStream(inputStream);
            StreamUtils.closeStream(outputStream);
        }
        return responseStr;
    }
}
