/*
 * Computes MD5 or SHA1 digests of strings, byte arrays, package signatures and files, and returns
 * them as lowercase hex. Every public encode method turns its input into one or more ByteBean
 * slices. DIGEST feeds those slices, in order, into a single MessageDigest, and toHexString
 * renders the result. Every failure comes back as null rather than an exception: empty input, a
 * bad slice, an unknown algorithm or a read error. Callers must therefore check for null.
 */
package com.evtalix.connector.util.algorithm;

import android.content.pm.Signature;

import com.evtalix.connector.util.H5GameLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Encryption {

    private static final char[] HEX_CHARS = new char[]{'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final String HASH_TYPE_MD5 = "MD5";
    private static final String HASH_TYPE_SHA1 = "SHA1";

    /**
     * A byte-array slice made of an array, a start offset and a length, so that several pieces can
     * be hashed as one continuous message. The one-argument constructor covers the whole array.
     */
    private static class ByteBean {
        private byte[] bytes;
        private int offset;
        private int len;

        public ByteBean(byte[] bytes, int offset, int len) {
            this.bytes = bytes;
            this.offset = offset;
            this.len = len;
        }

        public ByteBean(byte[] bytes) {
            this.bytes = bytes;
            this.offset = 0;
            this.len = bytes.length;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public int getOffset() {
            return offset;
        }

        public int getLen() {
            return len;
        }
    }

    /**
     * 将字节数组转换为hex数据
     *
     * @param bytes 字节数组
     * @return 返回字节数组的hex字符串
     */
    private static String toHexString(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            int byteLen = bytes.length;
            StringBuilder ret = new StringBuilder(byteLen * 2);
            for (int i = 0; i < byteLen; i++) {
                // The high nibble comes first, so byte 0x3A gives '3' then 'a'. A negative byte
                // such as -1 gives "ff", because the mask removes the sign extension before the
                // shift.
                ret.append(HEX_CHARS[(bytes[i] & 0xf0) >>> 4]);
                ret.append(HEX_CHARS[bytes[i] & 0x0f]);
            }
            return ret.toString();
        }
        // Null or empty input returns null, not an empty string, and this null passes straight out
        // of every DIGEST_HEX caller.
        return null;
    }

    /**
     * 验证digest()之前参数的合法性
     *
     * @param input  输入
     * @param offset 偏移量
     * @param len    输入长度
     * @return 验证结果 true 合法， false 不合法
     */
    private static boolean checkInputs(byte[] input, int offset, int len) {
        if (input == null || offset < 0 || len <= 0) {
            return false;
        }
        int bytelen = input.length;
        if (bytelen <= 0) {
            return false;
        }
        int last = bytelen - 1;
        if (offset > last) {
            return false;
        }
        // Accepts only a non-empty range that lies inside the array. With an array of length 10,
        // offset 8 and len 2 end at index 9 and pass, while len 3 would end at index 10 and fail.
        // A zero-length slice is always rejected.
        return offset + len - 1 <= last;
    }

    /**
     * 计算消息摘要值
     *
     * @param indata  数据输入
     * @param hashMod 摘要算法
     * @return 返回摘要值
     */
    private static byte[] DIGEST(ByteBean[] indata, String hashMod) {
        if (indata == null || indata.length <= 0) {
            return null;
        }
        try {
            // An unknown algorithm name throws here and ends as null through the catch below.
            MessageDigest md = MessageDigest.getInstance(hashMod);
            for (ByteBean bean : indata) {
                byte[] input = bean.getBytes();
                int offset = bean.getOffset();
                int len = bean.getLen();
                // One bad slice discards the whole digest, even when earlier slices were already
                // fed in.
                if (!checkInputs(input, offset, len)) {
                    return null;
                }

                md.update(input, offset, len);
            }
            return md.digest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 计算消息摘要值
     *
     * @param indata  数据输入
     * @param offset  偏移量
     * @param len     长度
     * @param hashMod 摘要算法
     * @return 返回摘要值
     */
    private static byte[] DIGEST(byte[] indata, int offset, int len, String hashMod) {

        return DIGEST(new ByteBean[]{new ByteBean(indata, offset, len)}, hashMod);
    }

    private static String DIGEST_HEX(byte[] indata, int offset, int len, String hashMod) {

        return toHexString(DIGEST(indata, offset, len, hashMod));
    }

    private static String DIGEST_HEX(ByteBean[] indata, String hashMod) {

        return toHexString(DIGEST(indata, hashMod));
    }

    /**
     * 计算String 消息摘要
     *
     * @param value   消息
     * @param hashMod 摘要类型(MD5,SHA1)
     * @return 摘要
     */
    private static String DIGEST_HEX_String(String value, String hashMod) {

        // An empty string returns null instead of the digest of zero bytes. Text is encoded as
        // UTF-8 before hashing.
        if (value != null && !"".equals(value)) {

            try {
                byte[] indata = value.getBytes("utf-8");
                return DIGEST_HEX(indata, 0, indata.length, hashMod);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 计算byte[]消息摘要
     *
     * @param indata  消息
     * @param hashMod 摘要算法
     * @return 摘要
     */
    private static String DIGEST_HEX_ByteArray(byte[] indata, String hashMod) {

        if (indata != null && indata.length > 0) {

            try {
                return DIGEST_HEX(indata, 0, indata.length, hashMod);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 计算Signature[] 摘要
     *
     * @param indata  签名数组
     * @param hashMod 摘要算法
     * @return 摘要
     */
    private static String DIGEST_HEX_SignatureArray(Signature[] indata, String hashMod) {

        if (indata != null && indata.length > 0) {

            try {
                int dataLen = indata.length;
                ByteBean[] slices = new ByteBean[dataLen];

                for (int i = 0; i < dataLen; i++) {
                    // Signatures are hashed back to back in array order, so reordering the array
                    // changes the result. A signature whose byte array is empty fails checkInputs
                    // and makes the whole result null.
                    slices[i] = new ByteBean(indata[i].toByteArray());
                }

                return DIGEST_HEX(slices, hashMod);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private static String DIGEST_HEX_File(File indataFile, String hashMod) {
        // indataFile must be non-null. A missing path or a directory returns null.
        if (!indataFile.exists() || !indataFile.isFile()) {
            return null;
        }
        List<ByteBean> list = new ArrayList<ByteBean>();
        // 缺省的消息缓存区
        byte[] buffer = new byte[1024];
        FileInputStream fis;
        try {
            fis = new FileInputStream(indataFile);
            int len = -1;
            while ((len = fis.read(buffer)) != -1) {
                H5GameLog.showLogE("buffer -> " + new String(buffer));
                // 缓存区会被下次读取覆盖，需保存副本
                list.add(new ByteBean(Arrays.copyOf(buffer, len), 0, len));
            }
            fis.close();
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
        H5GameLog.showLogE("list.size() -> " + list.size());
        // An empty file leaves the list empty, and DIGEST returns null for it rather than the hash
        // of no data. Otherwise the chunks are hashed in read order as one stream; for example, a
        // 2500-byte file becomes slices of 1024, 1024 and 452 bytes.
        return DIGEST_HEX(list.toArray(new ByteBean[list.size()]), hashMod);
    }

    /**
     * Null or empty input gives null, here and in every other encode method.
     */
    public static String encodeMD5(byte[] data) {
        return DIGEST_HEX_ByteArray(data, HASH_TYPE_MD5);
    }

    public static String encodeMD5(String Str) {
        return DIGEST_HEX_String(Str, HASH_TYPE_MD5);
    }

    public static String encodeMD5(Signature[] data) {
        return DIGEST_HEX_SignatureArray(data, HASH_TYPE_MD5);
    }

    public static String encodeMD5(File file) {
        return DIGEST_HEX_File(file, HASH_TYPE_MD5);
    }

    public static String encodeSHA1(byte[] data) {
        return DIGEST_HEX_ByteArray(data, HASH_TYPE_SHA1);
    }

    public static String encodeSHA1(String Str) {
        return DIGEST_HEX_String(Str, HASH_TYPE_SHA1);
    }

    public static String encodeSHA1(Signature[] data) {
        return DIGEST_HEX_SignatureArray(data, HASH_TYPE_SHA1);
    }

    public static String encodeSHA1(File file) {
        return DIGEST_HEX_File(file, HASH_TYPE_SHA1);
    }
}
