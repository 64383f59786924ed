/*
 * File-system helpers for checking a zip for .arsc entries, building file URIs, and deleting,
 * copying and rewriting files. The copy methods share one path: copyDirFile walks a tree and calls
 * copyFile for each file, which streams the bytes through StreamUtils.copyStream. Most methods
 * report failure as false, null or 0, and print IO exceptions instead of throwing them.
 */
package com.evtalix.connector.util.io;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evtalix.connector.util.H5GameLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileIOUtils {

    /**
     * 判断zip中是否包含.arsc文件
     */
    public static boolean isZipFileExistResArsc(String zipFilePath) {
        H5GameLog.showLogD("isZipFileExistResArsc -> zipFilePath = " + zipFilePath);

        ZipFile zf = null;

        try {
            zf = new ZipFile(zipFilePath);
            Enumeration<? extends ZipEntry> entries = zf.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String zipEntryName = entry.getName();
                // The suffix is matched against the full entry path, so an .arsc file in any
                // folder of the archive counts, and the first match ends the scan.
                if (zipEntryName.endsWith(".arsc")) {
                    H5GameLog.showLogD("zip entry -> " + zipEntryName);
                    zf.close();
                    return true;
                }
            }
            zf.close();

        } catch (IOException e) {
            e.printStackTrace();
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * 获取文件对应的uri
     */
    public static String getFileUri(Context context, File file) {
        String resultUri = null;
        if (file != null && file.exists()) {
            // Builds a file-scheme URI string from the path. A null or missing file gives null.
            resultUri = Uri.fromFile(file).toString();
        }
        return resultUri;
    }

    /**
     * 删除指定文件
     *
     * @return true：成功删除 false：删除失败
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        return file.delete();

    }

    /**
     * 删除指定文件
     *
     * @return true：成功删除 false：删除失败
     */
    public static boolean deleteFile(String storePath) {
        if (TextUtils.isEmpty(storePath)) {
            return false;
        }
        File file = new File(storePath);
        return deleteFile(file);
    }

    public static boolean deleteDirFile(File targetFile) {
        if (targetFile == null) {
            return false;
        } else if (!targetFile.exists()) {
            // Nothing to delete counts as success here, unlike deleteFile, which returns false for
            // a missing file.
            return true;
        }

        // Expects a directory. Children are removed depth-first, so the directory is empty before
        // its own delete. Their results are ignored, so the return value reflects only the final
        // delete, which fails if any child was left behind.
        File childFiles[] = targetFile.listFiles();
        for (File childFile : childFiles) {
            if (childFile.isDirectory()) {
                deleteDirFile(childFile);
            } else {
                childFile.delete();
            }
        }

        return targetFile.delete();
    }

    /**
     * copy文件
     *
     * @param fromFile   源文件，必须为文件
     * @param targetFile 目标文件，已存在时被覆盖
     * @return true:复制成功 false：复制失败
     */
    public static boolean copyFile(File fromFile, File targetFile) {
        if (targetFile == null || fromFile == null || !fromFile.exists() || !fromFile.isFile()) {
            return false;
        } else {
            try {
                FileInputStream fis = new FileInputStream(fromFile);
                FileOutputStream fos = new FileOutputStream(targetFile); //覆盖写
                // The target is truncated when it is opened, so a copy that fails partway leaves a
                // partial file.
                StreamUtils.copyStream(fis, fos);
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public static boolean copyDirFile(File fromFile, File targetFile) {
        // The target directory is created before the source is checked, so a missing source still
        // leaves an empty target directory and returns false.
        if (targetFile == null) {
            return false;
        } else if (!targetFile.exists() && !targetFile.mkdirs()) {
            return false;
        }


        if (fromFile != null && fromFile.exists()) {

            if (fromFile.isDirectory()) {
                File fromFileChilds[] = fromFile.listFiles();
                boolean result = true;
                for (File fromFileChild : fromFileChilds) {
                    File targerFileChild = new File(targetFile, fromFileChild.getName());
                    if (fromFileChild.isDirectory()) {
                        // A nested directory's result is not checked; only failed direct file
                        // copies make the result false.
                        copyDirFile(fromFileChild, targerFileChild);
                    } else {
                        if (!copyFile(fromFileChild, targerFileChild)) {
                            result = false;
                        }
                    }
                }

                return result;

            } else if (fromFile.isFile()) {
                // A single source file lands inside targetFile as a child. For example,
                // copyDirFile(a.txt, out) writes out/a.txt.
                return copyFile(fromFile, new File(targetFile, fromFile.getName()));
            }
        }

        return false;
    }

    /**
     * 读取小文本文件内容替换为指定字符串
     *
     * @param readerFile 文件大小不能超过Integer.MAX_VALUE字节
     * @param writerFile 将替换的字符串写入指定文件，不能和readFile为同一个文件
     */
    public static boolean replaceMiniTxtFileContent(File readerFile, String replaceRegex,
                                                    String replacement, File writerFile) {

        if (readerFile == null || !readerFile.exists()) {
            return false;
        }

        Long fileSize = readerFile.length();
        // Guards the int conversion below, since the whole file is read into one byte array.
        if (fileSize > Integer.MAX_VALUE) {
            return false;
        }

        if (writerFile == null) {
            return false;
        } else if (writerFile.exists()) {
            // Any existing output is deleted and its parent folders are created, so the text is
            // written to a fresh file.
            writerFile.delete();
        }

        writerFile.getParentFile().mkdirs();

        if (replaceRegex == null) {
            replaceRegex = "";
        }

        if (replacement == null) {
            replacement = "";
        }

        try {
            FileInputStream fis = null;
            PrintWriter fos = null;
            byte[] readBuff = new byte[fileSize.intValue()];
            fis = new FileInputStream(readerFile);
            // A single read call fills the buffer, and the bytes are then decoded with the
            // platform default charset.
            fis.read(readBuff);
            fis.close();
            fis = null;

            String readerString = new String(readBuff);

            if (!TextUtils.isEmpty(replaceRegex)) {
                // replaceAll treats replaceRegex as a regular expression, and in replacement the $
                // and backslash characters are special. A null or empty regex copies the content
                // unchanged.
                readerString = readerString.replaceAll(replaceRegex, replacement);
            }

            fos = new PrintWriter(writerFile);
            fos.write(readerString.toCharArray());
            fos.flush();
            fos.close();
            fos = null;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(String storePath) {

        if (TextUtils.isEmpty(storePath)) {
            return 0;
        }

        File file = new File(storePath);

        if (!file.exists()) {
            return 0;
        }

        // An empty path or a missing file also returns 0, so 0 alone cannot tell a missing file
        // from an empty one.
        return file.length();

    }
}
