/*
 * Lets listeners register to be told through modelChanged when header state changes.
 */
package com.syrobex.lib.guiutilities.tab;

public interface TabHeaderModel {
    public void addModelListener(TabHeaderModelListener tabHeaderModelListener);

    public interface TabHeaderModelListener {
        public void modelChanged();
    }
}
