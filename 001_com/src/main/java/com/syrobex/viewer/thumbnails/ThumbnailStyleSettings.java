/*
 * Supplies thumbnail display settings by reading them live from the manager's preferences on each
 * call. Colours, spacing, width and scale come from preference getters. Enablement comes from the
 * manager's interactive flag, and the splitting policy from the manager.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;

import java.awt.Color;

class ThumbnailStyleSettings implements ThumbnailSettings {
    final SeriesThumbnailManager series;

    ThumbnailStyleSettings(SeriesThumbnailManager series) {
        this.series = series;
    }

    @Override
    public Color getSelectedColor() {
        return series.preferences.getTextOverlayColour();
    }

    @Override
    public int getSpacing() {
        return series.preferences.getFontSize();
    }

    @Override
    public int getThumbnailWidth() {
        return series.preferences.getThumbnailViewSizePixels();
    }

    @Override
    public double getScale() {
        return series.preferences.getMeasurementToolLineThickness();
    }

    @Override
    public Color getBorderColor() {
        return series.preferences.getMeasurementToolUnselectedColour();
    }

    @Override
    public boolean isEnabled() {
        // Thumbnails are enabled only when the manager was built as interactive.
        return series.interactive;
    }

    @Override
    public SeriesSplittingPolicy getSplittingPolicy() {
        return series.splittingPolicy;
    }
}
