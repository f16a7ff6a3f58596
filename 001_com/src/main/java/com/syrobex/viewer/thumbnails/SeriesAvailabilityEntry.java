/*
 * Holds a DataSet and its availability in two final fields set by the constructor;
 * ThumbnailManager groups lists of these entries by study to build one panel per study.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.DataSet;

public class SeriesAvailabilityEntry {

    private final DataSet image;
    private final SeriesAvailability availability;

    public SeriesAvailabilityEntry(DataSet image, SeriesAvailability availability) {
        this.image = image;
        this.availability = availability;
    }

    public DataSet getImage() {
        return image;
    }

    public SeriesAvailability getAvailability() {
        return availability;
    }

    public enum SeriesAvailability {
        UNKNOWN,
        ONLINE,
        OFFLINE,
        RETRIEVING,
    }
}
