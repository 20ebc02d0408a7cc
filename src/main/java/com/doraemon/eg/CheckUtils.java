/*
 * True for null or a zero-length string; whitespace counts as content.
 */
package com.doraemon.eg;

public class CheckUtils {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
