/*
 * Exposes a view's super-series mode as an always-enabled configurable value, read through
 * SuperSeriesController on each getValue call.
 */
package com.syrobex.viewer.superseries;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Util.ConfigurableValue;

class SuperSeriesStateProvider implements ConfigurableValue {

    private final SeriesView view;

    SuperSeriesStateProvider(SeriesView view) {
        this.view = view;
    }

    public boolean isEnabled() {
        return true;
    }

    public Boolean getValue() {
        return SuperSeriesController.isSuperSeries(view);
    }
}
