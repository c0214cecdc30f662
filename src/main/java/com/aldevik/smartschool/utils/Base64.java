/*
 * Converts strings to and from Base64 text over their UTF-8 bytes using Android's codec. A single
 * shared instance is created lazily through getInstance.
 */
package com.aldevik.smartschool.utils;

import java.io.UnsupportedEncodingException;

/**
 * 字符串的 Base64 编解码（保存的登录密码以此形式存放）
 */
public class Base64 {
    /**
     * Lazily created shared instance; the constructor is private, so getInstance is the only way
     * to obtain one.
     */
    private static Base64 instance;

    private Base64() {
    }

    /**
     * Creates the instance on first call without locking.
     */
    public static Base64 getInstance() {
        if (instance == null) {
            instance = new Base64();
        }
        return instance;
    }

    /**
     * Null input yields null rather than an exception.
     */
    public String encodeStringToString(String text) {
        if (text == null) {
            return null;
        }
        try {
            // NO_WRAP keeps the output on one line; for example "abc" encodes to "YWJj".
            return android.util.Base64.encodeToString(text.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Null input gives null, while malformed input gives an empty string, so callers can tell the
     * two cases apart.
     */
    public String decodeStringToString(String text) {
        if (text == null) {
            return null;
        }
        try {
            // DEFAULT decoding also accepts text containing line breaks, so wrapped input decodes
            // the same as NO_WRAP output.
            return new String(android.util.Base64.decode(text, android.util.Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException e) {
            // The codec throws IllegalArgumentException on bad Base64 text; this is mapped to "".
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
