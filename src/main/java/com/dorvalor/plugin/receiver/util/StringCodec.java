/*
 * Converts text to single-line Base64 of its UTF-8 bytes and back; decode throws
 * IllegalArgumentException on input that is not valid Base64.
 */
package com.dorvalor.plugin.receiver.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * @Description: 字符串编解码（UTF-8 + Base64），用于保存策略
 */

public final class StringCodec {
    private StringCodec() {
    }

    public static String encode(String plain) {
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
