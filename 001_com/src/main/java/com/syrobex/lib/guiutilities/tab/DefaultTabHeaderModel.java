/*
 * Holds a tab title and notifies the registered listeners in registration order. This happens
 * whenever setTitle stores a different title or a subclass calls fireModelChanged.
 */
package com.syrobex.lib.guiutilities.tab;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultTabHeaderModel implements TabHeaderModel {

    /**
     * Duplicates are kept, so a listener added twice is notified twice.
     */
    private final List mListeners = new ArrayList();

    private String mTitle = "";

    public DefaultTabHeaderModel(String title) {
        mTitle = title;
    }

    @Override
    public void addModelListener(TabHeaderModelListener listener) {
        mListeners.add(listener);
    }

    public void setTitle(String title) {
        // Skipping equal titles avoids redundant notifications; a null title throws
        // NullPointerException here.
        if (title.equals(mTitle)) {
            return;
        }
        mTitle = title;
        fireModelChanged();
    }

    public String getTitle() {
        return mTitle;
    }

    protected void fireModelChanged() {
        for (Iterator iterator = mListeners.iterator(); iterator.hasNext();) {
            TabHeaderModelListener listener = (TabHeaderModelListener) iterator.next();
            listener.modelChanged();
        }
    }
}
