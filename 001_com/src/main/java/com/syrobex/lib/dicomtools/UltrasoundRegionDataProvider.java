package com.syrobex.lib.dicomtools;

/**
 * The calibrated regions of an ultrasound image (the Sequence of Ultrasound Regions), by index.
 * Each getter answers null for a region that is not there.
 */
public interface UltrasoundRegionDataProvider {
    int getNumberOfRegions();

    Integer getRegionSpatialFormat(Integer regionIndex);

    Long getRegionLocationMinX0(Integer regionIndex);

    Long getRegionLocationMinY0(Integer regionIndex);

    Long getRegionLocationMaxX1(Integer regionIndex);

    Long getRegionLocationMaxY1(Integer regionIndex);

    Integer getPhysicalUnitsX(Integer regionIndex);

    Integer getPhysicalUnitsY(Integer regionIndex);

    Double getPhysicalDeltaX(Integer regionIndex);

    Double getPhysicalDeltaY(Integer regionIndex);
}
