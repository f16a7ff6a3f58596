/*
 * Renders table cells as plain text and, for string values containing ", ", adds an HTML tooltip
 * that shows one entry per line.
 */
package com.syrobex.twl.table;

import BrineVik.BrineVik;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang.StringUtils;

public class ToTranscribeMultiItemsTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value,
                                                   final boolean isSelected, final boolean hasFocus,
                                                   final int row, final int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The same renderer instance draws many cells, so the tooltip from the previous cell is
        // cleared first.
        setToolTipText(null);
        if (!(value instanceof String)) {
            return this;
        }
        String stringValue = (String) value;
        // For example, "A, B, C" gives a tooltip with "A<br>B<br>C" inside HTML and body tags. A
        // value without ", " keeps a null tooltip.
        if (stringValue.indexOf(", ") != -1) {
            setToolTipText(createHtmlContent(stringValue));

        }

        return this;
    }

    private static String createHtmlContent(final String stringValue) {
        // Every ", " occurrence is replaced, but a comma without a following space is left as it
        // is.
        return BrineVik.addHtmlAndBodyTags(StringUtils.replace(stringValue, ", ", "<br>"));
    }

}
