/*
 * List cell renderer that replaces each value with its formatted string before the default
 * renderer paints it. Cells therefore show the formatter's label instead of toString.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class FormattedListCellRenderer extends DefaultListCellRenderer {

    private final LabelFormatter formatter;

    @Override
    public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
        return super.getListCellRendererComponent(list, formatter.format(value), index, isSelected, cellHasFocus);
    }

}
