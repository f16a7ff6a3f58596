/*
 * Gives synchronized tools shared access to the tool list, the linked-stacking test for a pair of
 * series views, and the window-level, pan and zoom cursors.
 */
package com.syrobex.viewer.synchronizedtool;

import Viewer.Gui.ViewingArea.SeriesView;

import java.awt.Cursor;
import java.util.List;

public interface SynchronizedToolContext {
    List getSynchronizedToolExtenders();
    
    boolean overrideLinkedStackingModeButtons();

    boolean isLinkedStackingView(SeriesView series, SeriesView otherSeries);

    Cursor getWindowLevelCursor();

    Cursor getPanCursor();

    Cursor getZoomCursor();
}
