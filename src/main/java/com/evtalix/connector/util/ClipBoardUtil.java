/*
 * Writes plain text to the system clipboard and reads its text back. Any exception is caught and
 * shown only in the return value: false for a write, null for a read.
 */
package com.evtalix.connector.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipBoardUtil {
    /**
     * 剪切板操作
     */
    public static boolean setPrimaryClip(Context context, CharSequence label, String inputText){
        boolean result = false;

        // A null context or text returns false without touching the clipboard.
        if (context == null || inputText == null) return result;

        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, inputText);
            clipboard.setPrimaryClip(clip);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public static String getPrimaryClip(Context context){
        String text = null;
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            StringBuilder builder = new StringBuilder();
            ClipData clipData = clipboard.getPrimaryClip();
            // Items are coerced to text and joined with no separator. An empty clipboard gives a
            // null clip, so this call throws and the catch returns null.
            int count = clipData.getItemCount();
            for (int i = 0; i < count; i++) {
                ClipData.Item item = clipData.getItemAt(i);
                builder.append(item.coerceToText(context));
            }
            text = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }
}
