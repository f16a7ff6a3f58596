package com.syrobex.lib.imaging.transform;

/**
 * Decides whether a slice of the given orientation (its normal) may be used.
 */
public interface OrientationFilter {

    OrientationFilter ACCEPT_ALL = new OrientationFilter() {
        public boolean acceptOrientation(Coordinate4D orientation) {
            return true;
        }
    };

    boolean acceptOrientation(Coordinate4D orientation);
}
