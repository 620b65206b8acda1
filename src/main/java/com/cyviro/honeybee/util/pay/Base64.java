/*
 * Wraps the Android Base64 decoder so that null, empty or malformed input gives an empty byte
 * array instead of an exception.
 */
package com.cyviro.honeybee.util.pay;

/**
 * 支付数据的 Base64 解码
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * 解码 Base64 文本（允许换行和空白）；为空或不是 Base64 时返回空数组
     */
    public static byte[] decode(String str) {
        if (str == null || str.length() == 0) {
            return new byte[0];
        }
        try {
            return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
