/*
 * Small stream helpers for copying between streams, closing a stream quietly and reading a whole
 * stream into a String.
 */
package com.evtalix.connector.util.io;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    public static void copyStream(InputStream fis, OutputStream fos)
            throws IOException {

        // Copies in 1024-byte chunks until the end of the stream. Neither stream is flushed or
        // closed here, so the caller owns both.
        byte[] buffer = new byte[1024];
        int len;
        while ((len = fis.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
        }
    }

    /**
     * A null stream is ignored, and a failing close is printed instead of thrown.
     */
    public static void closeStream(final Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 读取输入流信息
     */
    public static String readInfoStream(Context context, InputStream is) {
        if (is == null) {
            return null;
        }
        String result = "";
        try {
            // 将读取的内容输出到ByteArrayOutputStream中
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int temp = 0;
            while ((temp = is.read()) != -1) {
                bos.write(temp);
            }
            // Bytes are read one at a time and then decoded with the platform default charset. If
            // an IOException occurs, the result stays an empty string.
            result = bos.toString();
            closeStream(bos);
        } catch (IOException e) {
            e.printStackTrace();

        }
        // The input stream is closed whether or not reading succeeded.
        closeStream(is);
        return result;
    }
}
