/*
 * Installs an APK once the download manager reports a finished download whose id is a key in the
 * shared ScreenInfo.downloadApkNames map. It builds the file path from external storage,
 * "/download/" and the mapped name, passes that file to ChannelUtils.installApk, then drops the
 * entry; broadcasts for any other id are ignored.
 */
package com.bratevio.sdk.inner.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import app.helper.ChannelUtils;
import app.ui.ScreenInfo;

import java.io.File;

/**
 * @PackageName: com.bratevio.sdk.inner.service
 * @Description: 下载安装广播接收
 */
public class InstallApkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Falls back to -1 when the broadcast carries no download id extra.
        final long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (!ScreenInfo.downloadApkNames.keySet().contains(id))
            return;
        String apkName = Environment.getExternalStorageDirectory() + "/download/" + ScreenInfo.downloadApkNames.get(id);
        File apkFile = new File(apkName);
        ChannelUtils.installApk(apkFile, context);
        // The entry is removed after the install call, so a repeated broadcast for the same id
        // hits the early return.
        ScreenInfo.downloadApkNames.remove(id);
    }
}
