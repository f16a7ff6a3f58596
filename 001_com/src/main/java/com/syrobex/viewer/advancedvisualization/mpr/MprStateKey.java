/*
 * Value key that names one MPR slice by its series image key and image index. MprModeStateImpl and
 * MprController build keys from series views and compare them with equals to decide whether a
 * slice belongs to a state or strategy.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import MelvaVo.SeriesImageKey;

import Viewer.Gui.ViewingArea.SeriesView;

class MprStateKey {
    private final SeriesImageKey seriesId;
    private final int imageIndex;

    /**
     * Takes the dataset's series key and the view's current position at call time. Later scrolling
     * in the view does not change the key.
     */
    static MprStateKey fromSeries(SeriesView view) {
        SeriesImageKey seriesId = view.getDataset().createSeriesKey();
        int imageIndex = view.getPosition();
        return new MprStateKey(seriesId, imageIndex);
    }

    static MprStateKey of(SeriesImageKey seriesId, int imageIndex) {
        return new MprStateKey(seriesId, imageIndex);
    }

    private MprStateKey(SeriesImageKey seriesId, int imageIndex) {
        this.seriesId = seriesId;
        this.imageIndex = imageIndex;
    }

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
        // A null series key matches only another null series key. The image indices must match in
        // every case.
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
