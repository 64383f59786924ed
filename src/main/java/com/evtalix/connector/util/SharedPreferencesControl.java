/*
 * Static facade over one private SharedPreferences file, named by SHARED_PREFERENCES_NAME, which
 * is opened once and cached in SP for every later call. Each put, remove and clear goes through
 * commit(), which writes to disk synchronously on the calling thread. The put methods drop
 * commit's boolean, while removeKey and clearAllKey return it to the caller. Config and Value hold
 * the shared key names and init status codes used with this file.
 */
package com.evtalix.connector.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 配置管理
 */
public class SharedPreferencesControl {
    private final static String SHARED_PREFERENCES_NAME = "QMConfig";
    private static SharedPreferences SP;

    /**
     * The first call must pass a non-null Context, and until one does, SP stays null and this
     * returns null. After that the Context argument is ignored, so any Context works.
     */
    private static SharedPreferences getInstance(Context mContext) {

        if (SP == null) {
            synchronized (SharedPreferencesControl.class) {
                if (SP == null && mContext != null) {
                    SP = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME,
                            Context.MODE_PRIVATE);
                }
            }
        }
        return SP;
    }

    // int

    /**
     * 添加int型键值
     */
    public static void putInt(Context mContext, String key, int value) {
        // Blocks until the write finishes, and a failed write goes unnoticed because commit's
        // result is dropped.
        getInstance(mContext).edit().putInt(key, value).commit();
    }

    /**
     * 读取int型键值
     *
     * @return int型
     */
    public static int getInt(Context mContext, String key, int defValue) {
        return getInstance(mContext).getInt(key, defValue);
    }

    // String

    /**
     * 添加String型键值
     */
    public static void putString(Context mContext, String key, String value) {
        getInstance(mContext).edit().putString(key, value).commit();
    }

    /**
     * 读取String型键值
     *
     * @return String型
     */
    public static String getString(Context mContext, String key, String defValue) {
        return getInstance(mContext).getString(key, defValue);
    }

    // boolean

    /**
     * 添加boolean型键值
     */
    public static void putBoolean(Context mContext, String key, boolean value) {
        getInstance(mContext).edit().putBoolean(key, value).commit();
    }

    /**
     * 读取boolean型键值
     *
     * @return boolean型
     */
    public static boolean getBoolean(Context mContext, String key, boolean defValue) {
        return getInstance(mContext).getBoolean(key, defValue);
    }

    /**
     * 判断是否存在键值(boolean,int,String一起判断)
     *
     * @return 是否存在 true or false
     */
    public static boolean contains(Context mContext, String key) {
        // The key is found whatever type of value is stored under it.
        return getInstance(mContext).contains(key);
    }

    /**
     * 删除指定键值信息
     *
     * @return 是否移除成功
     */
    public static boolean removeKey(Context mContext, String key) {
        return getInstance(mContext).edit().remove(key).commit();
    }

    /**
     * 清空配置信息
     */
    public static boolean clearAllKey(Context context) {
        // Removes every key in this file, including the ones named in Config, and returns whether
        // the commit succeeded.
        return getInstance(context).edit().clear().commit();
    }

    public interface Config {
        /*游戏url*/
        String _KEY_GAME_URL = "game_url";
        /*是否调用主url接口*/
        String _KEY_IS_MAIN_URL_API = "is_main_url_api";
    }

    public interface Value {
        /*初始化成功*/
        public static final int INIT_SUCCESS = 1;
        /*初始化失败*/
        public static final int INIT_FAIL = 0;
    }
}
