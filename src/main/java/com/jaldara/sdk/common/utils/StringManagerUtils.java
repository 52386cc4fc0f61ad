package com.jaldara.sdk.common.utils;

/**
 * 字符串工具
 *
 */
public class StringManagerUtils {

    /**
     * True for null, empty or blank text.
     */
    public static boolean isNull(String str) {
        // The null check comes first so trim() is never called on null.
        return str == null || str.trim().length() == 0;
    }
}
