package com.evtalix.connector.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Facebook key hash 工具
 *
 * The key hash that Facebook asks to be registered for the app: the Base64 text of the SHA-1
 * digest of each signing certificate. Each one is logged and returned; an app with no signing
 * certificate gives an empty list.
 */
public class FbKeystoreUtil {

    public static List<String> getKeyHashes(Activity activity) {
        List<String> keyHashes = new ArrayList<>();
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures != null) {
                for (Signature signature : packageInfo.signatures) {
                    // "SHA" resolves to SHA-1 in the standard JCA providers.
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    String keyHash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                    H5GameLog.showLogI("KeyHash", "KeyHash:" + keyHash);
                    keyHashes.add(keyHash);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            H5GameLog.showLogE("KeyHash", "Name not found:" + e.toString());
        } catch (NoSuchAlgorithmException e) {
            H5GameLog.showLogE("KeyHash", "No such an algorithm:" + e.toString());
        }
        return keyHashes;
    }
}
