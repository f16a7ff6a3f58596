package com.syrobex.viewer.dicomsearch;

import Viewer.Gui.Mainframe.ViewerFrame2;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

/**
 * A load handler registered with a viewer frame: it is handed the series (or orders) a load
 * request names, with the extra items that came with them, and returns a handle on its work.
 */
public interface SeriesLoader {
    Cancellable loadSeriesForRequest(ViewerFrame2 frame, LoadRequestType type, List items, List extras);

    Cancellable loadSeries(ViewerFrame2 frame, List items, List extras);
}
