/*
 * Static helpers for an SDK: they read a channel ID from entry names in the app's own APK, build a
 * signed string from sorted JSON parameters, store and restore a short account list, save
 * screenshots to external storage and the gallery, and wrap small device, package and preference
 * lookups. The string and boolean preference helpers share one preferences file. The account list
 * lives in a second file under a single key, written by saveAccountList and parsed back by
 * getAccountList in the same colon-and-comma format. Image saving runs in a fixed order:
 * saveBitmap first, then the camera-folder copy, then the media store insert and scan broadcast.
 */
package app.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bratevio.sdk.inner.base.OptionalPair;
import com.bratevio.sdk.inner.base.DeviceInfo;
import com.bratevio.sdk.inner.log.LogUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class ChannelUtils {
    /**
     * Holds the file last passed to setSavedImageFile; saveBitmap sets it after every write
     * attempt, including a failed one.
     */
    private static File savedImageFile;

    public static int indexOf(String string, String part) {
        return string.indexOf(part);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    // Reads the channel from the APK's META-INF entries: "10000" if either entry is missing,
    // "-10000" if the two entries disagree.
    public static String getChannel(Context applicationContext, String channelStr) {
        String substring;
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        String channel = null;
        String channelFromPlatformApk = null;
        // Opens the installed APK itself as a zip so its entry names can be scanned; if opening
        // fails, both channels stay null and the result is "10000".
        String sourceDir = applicationContext.getApplicationInfo().sourceDir;
        try {
            ZipFile zipFile = new ZipFile(sourceDir);

            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                // Every entry is checked, so when several entries match one prefix, the last one
                // read wins.
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith("META-INF/@&#^%")) {
                        deviceInfo.setChannelId(name);
                        // The text after the first underscore is passed to EncodeUtil.decode, and
                        // the decoded text is split again by parseChannel, so it needs its own
                        // underscore-separated channel part.
                        String[] split = name.split("_");
                        if (split != null && split.length >= 2) {
                            substring = name.substring(split[0].length() + 1);
                            channel = parseChannel(new String(EncodeUtil.decode(substring)));
                            deviceInfo.setLogicChannel(channel);
                        }
                    } else if (name.startsWith("META-INF/" + channelStr)) {
                        deviceInfo.setU8OldChannel(name);
                        channelFromPlatformApk = parseChannel(name);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                try {
                    zipFile.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The comparison ignores case: a decoded "123" and a plain "123" return "123", while "123"
        // and "456" return "-10000".
        if (channel == null || channelFromPlatformApk == null) {
            channel = "10000";
        } else if (!channel.equalsIgnoreCase(channelFromPlatformApk)) {
            channel = "-10000";
        }

        Log.e("channel", "" + channel);
        return channel;
    }

    /**
     * Returns the text after the first underscore when it is all digits, "-10000" when it is not,
     * and "" for empty input or when nothing follows an underscore. String.split drops trailing
     * empty parts, so "a_" gives "", while "a_1_2" gives the remainder "1_2", which fails the
     * digit check.
     */
    private static String parseChannel(String channelStr) {
        String channel = "";
        if (!TextUtils.isEmpty(channelStr)) {
            String[] split = channelStr.split("_");
            if (split == null || split.length < 2) {
                channel = "";
            } else {
                channel = channelStr.substring(split[0].length() + 1);
                if (!isNumeric(channel)) {
                    channel = "-10000";
                }
            }
        }
        return channel;
    }

    public static boolean isNumeric(String str) {
        // The pattern allows zero digits, so an empty string counts as numeric; a null argument
        // throws.
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    /**
     * Builds prefix + action + the key=value pairs joined by & in sorted key order + suffix,
     * URL-encodes it as UTF-8 and passes the result to SignUtil.sign. For prefix "P", action
     * "login", suffix "S" and params {b:2, a:1}, the signed input is the encoding of
     * "Plogina=1&b=2S". Any exception, such as a value getString cannot read, returns "".
     */
    public static String buildSign(String action, String prefix, String suffix, JSONObject params) {
        try {
            StringBuilder builder = new StringBuilder();
            ArrayList arrayList = new ArrayList();
            Iterator keys = params.keys();
            while (keys.hasNext()) {
                arrayList.add(keys.next().toString());
            }
            Object[] array = arrayList.toArray();
            // Sorting fixes the key order, so the same parameters sign the same way whatever order
            // JSONObject iterates them in.
            Arrays.sort(array);
            builder.append(prefix);
            builder.append(action);

            String separator = "";
            for (int i = 0; i < array.length; i++) {
                String key = array[i].toString();
                builder.append(separator);
                builder.append(key).append("=").append(params.getString(key));
                separator = "&";
            }

            builder.append(suffix);
            URLEncoder.encode(new String(builder.toString().getBytes(), "UTF-8"));
            return SignUtil.sign(URLEncoder.encode(new String(builder.toString().getBytes(), "UTF8"), "UTF8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Entries are split on commas, each as account:password:flag. A flag of "2" means not
     * remembered; any other value means remembered. Non-empty passwords go through
     * EncodeUtil.decode. A malformed entry throws inside the loop, which stops parsing and returns
     * only the entries read before it.
     */
    public static ArrayList<OptionalPair> getAccountList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data_sdk_preferences_account", Context.MODE_PRIVATE);
        ArrayList<OptionalPair> arrayList = new ArrayList<>();
        try {
            String string = sharedPreferences.getString("qiqu_account_info_list", "");
            if (!TextUtils.isEmpty(string)) {
                for (String str : string.split(",")) {
                    String[] split = str.split(":");
                    String account = split[0];
                    String password = split[1];
                    boolean remembered = true;
                    if (TextUtils.equals(split[2], "2")) {
                        remembered = false;
                    }
                    if (!TextUtils.isEmpty(password)) {
                        password = new String(EncodeUtil.decode(password));
                    }
                    arrayList.add(new OptionalPair(account, password, remembered));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Writes the bitmap twice: saveBitmap stores a quality-100 copy, then this method writes a
     * quality-90 JPEG named name + ".jpg" under DCIM/Camera. It then inserts the bitmap into the
     * media store, and sends a scan broadcast for the camera file only when compress reported
     * success; a failed write is only logged.
     */
    public static void saveImageToGallery(Activity activity, Bitmap bitmap, String name) {
        saveBitmap(bitmap, name);
        String dir = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        File imageFile = null;
        String path = null;
        FileOutputStream fileOutputStream = null;
        boolean written = false;
        try {
            imageFile = new File(dir, name + ".jpg");
            path = imageFile.toString();
            fileOutputStream = new FileOutputStream(path);
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, path, null);
        if (written) {
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(imageFile));
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Draws the view into a bitmap of the view's size, then scales it to half in each dimension,
     * so a 1080 by 1920 view becomes 540 by 960. A view with zero width or height makes
     * Bitmap.createBitmap throw. The name is a yyyyMMddHHmmss timestamp plus ".JPEG", to which the
     * save helpers append ".jpg".
     */
    public static void captureScreen(Activity activity, View view) {
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screenshot));
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        saveImageToGallery(activity, Bitmap.createBitmap(screenshot, 0, 0, screenshot.getWidth(), screenshot.getHeight(), matrix, true), new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".JPEG");
    }

    public static void hideSystemUi(Dialog dialog) {
        dialog.getWindow().getDecorView().setSystemUiVisibility(5894);
    }

    /**
     * saveString, saveBoolean, loadString and loadBoolean all use this one preferences file;
     * commit writes synchronously before returning.
     */
    public static void saveString(Context ctx, String key, String value) {
        SharedPreferences.Editor edit = ctx.getSharedPreferences("data_sdk_preferences.xml", Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static void saveBoolean(Context ctx, String key, boolean value) {
        SharedPreferences.Editor edit = ctx.getSharedPreferences("data_sdk_preferences.xml", Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Serialises the list in the format getAccountList reads, encoding non-empty passwords with
     * EncodeUtil.encode and writing "1" or "2" from isEnabled. Two accounts give "a:x:1,b:y:2",
     * where x and y are the encoded passwords. An exception partway through stores whatever was
     * appended before it.
     */
    public static void saveAccountList(Context context, ArrayList<OptionalPair> savedAccountList) {
        SharedPreferences.Editor edit = context.getSharedPreferences("data_sdk_preferences_account", Context.MODE_PRIVATE).edit();
        StringBuilder sb = new StringBuilder();
        try {
            for (OptionalPair accountInfo : savedAccountList) {
                String password = TextUtils.isEmpty(accountInfo.getSecond()) ? "" : EncodeUtil.encode(accountInfo.getSecond().getBytes());
                sb.append(accountInfo.getFirst()).append(":").append(password).
                        append(":").append(accountInfo.isEnabled() ? "1" : "2").append(",");
            }
            // Drops the trailing comma; an empty list stores an empty string, which getAccountList
            // reads as no accounts.
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        edit.putString("qiqu_account_info_list", sb.toString());
        edit.commit();
    }

    /**
     * Moves the given account to the end of the list and keeps its remembered flag if it was
     * already present. The loop leaves count at the matching index, or at size when there is no
     * match. A new account on a list of 6 or more removes index 0 first, so the size stays the
     * same; a list of 3 with no match grows to 4. The caller's list is changed in place, then
     * saved.
     */
    public static void saveAccount(Context context, ArrayList<OptionalPair> accountInfoArrayList, String account, String password) {
        OptionalPair accountInfo;
        int size = accountInfoArrayList.size();
        if (size > 0) {
            Iterator<OptionalPair> it = accountInfoArrayList.iterator();
            int count = 0;
            // A new account defaults to remembered.
            boolean remembered = true;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                OptionalPair next = it.next();
                if (next.getFirst().equals(account)) {
                    remembered = next.isEnabled();
                    break;
                }
                ++count;
            }
            if (count >= size) {
                if (count >= 6) {
                    accountInfoArrayList.remove(0);
                }
                accountInfo = new OptionalPair(account, password, remembered);
            } else {
                accountInfoArrayList.remove(count);
                accountInfo = new OptionalPair(account, password, remembered);
            }
            accountInfoArrayList.add(accountInfo);
        } else {
            // An empty list gets the two-argument pair.
            accountInfoArrayList.add(new OptionalPair(account, password));
        }
        saveAccountList(context, accountInfoArrayList);
    }

    /**
     * Creates the 6kw folder under external storage if it is absent (mkdir makes only that one
     * level), then writes a quality-100 JPEG named fileName + ".jpg"; try-with-resources closes
     * the stream. Errors are only logged, and the file is recorded either way.
     */
    public static void saveBitmap(Bitmap bitmap, String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), "6kw");
        if (!file.exists()) {
            file.mkdir();
        }
        File imageFile = new File(file, fileName + ".jpg");
        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        setSavedImageFile(imageFile);
    }

    public static void setSavedImageFile(File file) {
        savedImageFile = file;
    }

    /**
     * Opens the APK through a file Uri with the package-archive MIME type; the new-task flag lets
     * a non-Activity context start the activity.
     */
    public static void installApk(File file, Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Reads the android_id setting and lowercases it; a null or empty value is returned unchanged.
     */
    public static String getAndroidId(Context context) {
        String string = Settings.System.getString(context.getContentResolver(), "android_id");
        if (!TextUtils.isEmpty(string)) {
            string = string.toLowerCase();
        }
        return string;
    }

    /**
     * Returns the string form of a manifest meta-data value, or null when there is no meta-data,
     * no such key, or the package lookup fails.
     */
    public static String getMetaData(Context context, String str) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData == null) {
                return null;
            }
            if (applicationInfo.metaData.containsKey(str)) {
                return applicationInfo.metaData.get(str).toString();
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The range is inclusive: 6 and 16 characters pass, 5 and 17 fail; null throws.
     */
    public static boolean isLengthValid(String str) {
        return str.length() >= 6 && str.length() <= 16;
    }

    /**
     * A missing key reads as false.
     */
    public static Boolean loadBoolean(Context ctx, String key) {
        return Boolean.valueOf(ctx.getSharedPreferences("data_sdk_preferences.xml", Context.MODE_PRIVATE).getBoolean(key, false));
    }

    public static boolean isGooglePlayAvailable(Context context) {
        // Only ConnectionResult.SUCCESS counts; any other status returns false. Both outcomes are
        // logged.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            LogUtil.e("GooglePlay Service is available.");
            return true;
        }
        LogUtil.e("GooglePlay Service is not available.");
        return false;
    }

    /**
     * A missing key reads as an empty string.
     */
    public static String loadString(Context ctx, String key) {
        return ctx.getSharedPreferences("data_sdk_preferences.xml", Context.MODE_PRIVATE).getString(key, "");
    }


    /**
     * Any lookup that does not throw NameNotFoundException counts as installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = true;

        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

}
