/*
 * Draws a boolean table cell as a centred icon with no text. A true value shows a small users icon
 * and a false value leaves the cell blank. One DefaultTableCellRenderer per instance applies the
 * table's selection and focus styling first, and this class then overrides its text, alignment and
 * icon.
 */
package com.syrobex.lib.desktoputilities.table.renderers;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a column for whether or not a view is public or private.
 *
 */
public class ScopeColumnRenderer implements TableCellRenderer {

    private static final int ICON_WIDTH = 16;
    private static final int ICON_HEIGHT = 16;
    /**
     * Loaded once at class initialisation at 16 by 16 pixels and shared by every instance of the
     * renderer.
     */
    private static final ImageIcon PUBLIC_ICON = DesktopUtilitiesGuiCache.loadImage("users2.png", ICON_WIDTH, ICON_HEIGHT);

    private DefaultTableCellRenderer mRenderer = new DefaultTableCellRenderer();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // Called first so the delegate picks up the selection and focus colours; the calls after
        // it then override the text it derived from the value.
        mRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Without this the delegate would show the value's toString, such as "true", next to the
        // icon.
        mRenderer.setText("");
        mRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        Boolean publicInd = (Boolean) value;
        // Both branches set the icon because the same component is reused for every row; a false
        // row would otherwise keep the icon left by a previous true row.
        mRenderer.setIcon(publicInd ? PUBLIC_ICON : null);
        return mRenderer;
    }
}
