package com.syrobex.viewer.thumbnails;

import MelvaVo.Series2;

/**
 * Pairs a series with its last known availability; both values are stored as given.
 */
public class SeriesAvailabilityEntry {

    private final Series2 image;
    private final SeriesAvailability availability;

    public SeriesAvailabilityEntry(Series2 image, SeriesAvailability availability) {
        this.image = image;
        this.availability = availability;
    }

    public Series2 getImage() {
        return image;
    }

    public SeriesAvailability getAvailability() {
        return availability;
    }

    /**
     * UNKNOWN is the state to use before any availability has been reported.
     */
    public enum SeriesAvailability {
        UNKNOWN,
        ONLINE,
        OFFLINE,
        RETRIEVING,
    }
}
