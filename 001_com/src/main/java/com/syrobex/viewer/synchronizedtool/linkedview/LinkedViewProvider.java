/*
 * Defines how a tool finds the series views linked to a given view.
 */
package com.syrobex.viewer.synchronizedtool.linkedview;

import Viewer.Gui.ViewingArea.SeriesView;

import java.util.List;

public interface LinkedViewProvider {
    List findLinkedViews(SeriesView synchronizedView);
}
