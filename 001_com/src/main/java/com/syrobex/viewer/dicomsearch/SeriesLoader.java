package com.syrobex.viewer.dicomsearch;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

/**
 * A load handler registered with a viewer frame: it is handed the series (or orders) a load
 * request names, with the extra items that came with them, and returns a handle on its work.
 */
public interface SeriesLoader {
    Cancellable loadSeriesForRequest(ViewingFrame frame, LoadRequestType type, List items, List extras);

    Cancellable loadSeries(ViewingFrame frame, List items, List extras);
}
