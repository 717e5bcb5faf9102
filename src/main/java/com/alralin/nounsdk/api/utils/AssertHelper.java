/*
 * Argument checks that throw IllegalArgumentException with the caller's message when the check
 * fails, and return normally otherwise.
 */
package com.alralin.nounsdk.api.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public class AssertHelper {
    public static void throwNull(Object obj, String message) {
        if (obj == null) {
            throwInternal(message);
        }
    }

    public static void throwEmpty(String str, String message) {
        // Both null and "" fail this check.
        if (TextUtils.isEmpty(str)) {
            throwInternal(message);
        }
    }

    public static void throwFalse(boolean condition, String message) {
        if (!condition) {
            throwInternal(message);
        }
    }

    public static void throwNow(String message) {
        throwInternal(message);
    }

    public static void throwNotActivity(Context context, String message) {
        // A null context also fails, because instanceof is false for null.
        if (!(context instanceof  Activity)) {
            throwInternal(message);
        }
    }

    private static void throwInternal(String message) {
        throw new IllegalArgumentException(message);
    }
}
