/*
 * An immutable holder for one region's values, stored as the constructor gets them and read back
 * through one getter per value.
 */
package com.syrobex.lib.dicomtools;

/**
 * One item of an ultrasound image's Sequence of Ultrasound Regions: its spatial format, its
 * bounds in pixels and the physical size of a pixel in it.
 */
public class UltrasoundRegion {
    /**
     * The fields are boxed but filled from primitives, so no getter here ever returns null, unlike
     * the getters of UltrasoundRegionDataProvider for a missing region.
     */
    private final Integer mRegionSpatialFormat;
    private final Integer mPhysicalUnitsX;
    private final Integer mPhysicalUnitsY;
    private final Double mPhysicalDeltaX;
    private final Double mPhysicalDeltaY;
    /**
     * The four location fields are two pixel corners, (MinX0, MinY0) and (MaxX1, MaxY1); they are
     * stored as given, with no check that a minimum is at most its maximum.
     */
    private final Long mRegionLocationMinX0;
    private final Long mRegionLocationMinY0;
    private final Long mRegionLocationMaxX1;
    private final Long mRegionLocationMaxY1;

    /**
     * The arguments are autoboxed into the fields; the parameter order, spatial format, units,
     * deltas, then the four bounds, differs from the order of the provider's getters, so callers
     * must match positions with care.
     */
    public UltrasoundRegion(int regionSpatialFormat, int physicalUnitsX, int physicalUnitsY, double physicalDeltaX,
            double physicalDeltaY, long regionLocationMinX0, long regionLocationMinY0, long regionLocationMaxX1,
            long regionLocationMaxY1) {
        mRegionSpatialFormat = regionSpatialFormat;
        mPhysicalUnitsX = physicalUnitsX;
        mPhysicalUnitsY = physicalUnitsY;
        mPhysicalDeltaX = physicalDeltaX;
        mPhysicalDeltaY = physicalDeltaY;
        mRegionLocationMinX0 = regionLocationMinX0;
        mRegionLocationMinY0 = regionLocationMinY0;
        mRegionLocationMaxX1 = regionLocationMaxX1;
        mRegionLocationMaxY1 = regionLocationMaxY1;
    }

    public Integer getRegionSpatialFormat() {
        return mRegionSpatialFormat;
    }

    public Integer getPhysicalUnitsX() {
        return mPhysicalUnitsX;
    }

    public Integer getPhysicalUnitsY() {
        return mPhysicalUnitsY;
    }

    public Double getPhysicalDeltaX() {
        return mPhysicalDeltaX;
    }

    public Double getPhysicalDeltaY() {
        return mPhysicalDeltaY;
    }

    public Long getRegionLocationMinX0() {
        return mRegionLocationMinX0;
    }

    public Long getRegionLocationMinY0() {
        return mRegionLocationMinY0;
    }

    public Long getRegionLocationMaxX1() {
        return mRegionLocationMaxX1;
    }

    public Long getRegionLocationMaxY1() {
        return mRegionLocationMaxY1;
    }
}
