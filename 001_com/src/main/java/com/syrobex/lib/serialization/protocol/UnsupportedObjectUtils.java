package com.syrobex.lib.serialization.protocol;

/**
 * Helps readResolve methods tell stored values that no longer resolve (written by a newer or older
 * release) from values that were never set.
 */
public final class UnsupportedObjectUtils {
    private UnsupportedObjectUtils() {
    }

    public static boolean isMissing(Object resolved) {
        return resolved == null;
    }

    /**
     * @return true when a value was stored but resolving it gave nothing
     */
    public static boolean isSpecifiedButMissing(Object stored, Object resolved) {
        return stored != null && resolved == null;
    }
}
