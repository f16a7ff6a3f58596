/*
 * Contract for a collapsible tab header component with a model, which TabbedPaneUtilities uses to
 * shrink or restore tabs.
 */
package com.syrobex.lib.guiutilities.tab;

import javax.swing.JComponent;

public interface TabHeader {
    public static final Object TAB_HEADER_PROPERTY_KEY = new String("TAB_HEADER_PROPERTY_KEY");

    public void collapseToMinimumSize();

    public void expandToPreferredSize();

    public TabHeaderModel getModel();

    JComponent getComponent();
}
