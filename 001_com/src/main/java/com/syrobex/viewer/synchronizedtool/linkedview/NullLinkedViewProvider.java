/*
 * Links nothing: the single shared instance returns the immutable empty list, whatever view it is
 * given.
 */
package com.syrobex.viewer.synchronizedtool.linkedview;

import Viewer.Gui.ViewingArea.SeriesView;

import java.util.Collections;
import java.util.List;

public enum NullLinkedViewProvider implements LinkedViewProvider {
    INSTANCE;

    @Override
    public List findLinkedViews(SeriesView view) {
        return Collections.EMPTY_LIST;
    }
}
