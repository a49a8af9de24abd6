/*
 * Null test on any reference, offered for binder code to call.
 */
package com.melbevan.etis.runtime.apps.otx.core;

public final class BinderUtils {
    private BinderUtils() {
    }

    public static boolean isNull(Object value) {
        return value == null;
    }
}
