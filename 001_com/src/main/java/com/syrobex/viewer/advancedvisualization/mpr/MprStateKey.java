package com.syrobex.viewer.advancedvisualization.mpr;

import MelvaVo.SeriesKey2;

import Viewer.Gui.ViewingArea.SeriesView;

/**
 * Identifies a series together with an image position within it, so the same series at another
 * slice is a different key.
 */
class MprStateKey {
    private final SeriesKey2 seriesId;
    private final int imageIndex;

    static MprStateKey fromSeries(SeriesView view) {
        SeriesKey2 seriesId = view.getDataset().createSeriesKey();
        int imageIndex = view.getPosition();
        return new MprStateKey(seriesId, imageIndex);
    }

    static MprStateKey of(SeriesKey2 seriesId, int imageIndex) {
        return new MprStateKey(seriesId, imageIndex);
    }

    private MprStateKey(SeriesKey2 seriesId, int imageIndex) {
        this.seriesId = seriesId;
        this.imageIndex = imageIndex;
    }

    /**
     * hashCode is not overridden, so these keys are not suited for use in hash-based collections.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MprStateKey other = (MprStateKey) obj;
        if (seriesId == null) {
            if (other.seriesId != null) {
                return false;
            }
        } else if (!seriesId.equals(other.seriesId)) {
            return false;
        }
        if (imageIndex != other.imageIndex) {
            return false;
        }
        return true;
    }
}
