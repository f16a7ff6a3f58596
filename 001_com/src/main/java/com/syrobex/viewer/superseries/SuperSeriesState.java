/*
 * Queries and toggles super-series mode for one series view.
 */
package com.syrobex.viewer.superseries;

import Viewer.Gui.ViewingArea.SeriesView;

public interface SuperSeriesState {

    public boolean isSuperSeries(SeriesView seriesView);

    public void toggleSuperSeries(SeriesView seriesView);
}
