/*
 * Gives one null-or-empty test for strings, collections and maps, checked in that order through
 * instanceof.
 */
package com.mivira.sdk.framework.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null and emptiness checks.
 */
public final class EmptyUtils {

    private EmptyUtils() {
    }

    /**
     * True for null, an empty CharSequence, an empty Collection or an empty Map.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Any other type counts as non-empty, even a zero-length array such as new int[0].
        return false;
    }
}
