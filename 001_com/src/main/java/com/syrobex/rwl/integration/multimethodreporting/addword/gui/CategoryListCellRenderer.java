/*
 * Shows each Category in a list or combo box by its label. The label is handed to a standard Swing
 * DefaultListCellRenderer, so selection and focus painting stay the Swing default.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.gui;

import com.syrobex.rwl.integration.multimethodreporting.addword.Category;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renderer for cells showing categories.
 * 
 */
public class CategoryListCellRenderer implements ListCellRenderer {
    /** Cell renderer */
    private final DefaultListCellRenderer mRenderer = new DefaultListCellRenderer();

    /** {@inheritDoc} */
    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        // The value must be a non-null Category. It is cast, and its label replaces it as the text
        // the delegate shows.
        return mRenderer.getListCellRendererComponent(list, ((Category) value).getLabel(), index, isSelected, cellHasFocus);
    }
}
