/*
 * Renders a Boolean table cell as a centered icon with no text: true shows the addendum image with
 * an "Addendum" tooltip, and false clears both.
 */
package com.syrobex.twl.table.renderers;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** <code>TableCellRenderer</code> that draws an addendum icon if the value of the cell is <code>true</code>. */
public final class AddendumStateRenderer extends DefaultTableCellRenderer {

    private final ImageIcon mIcon;

    public AddendumStateRenderer() {
        // The image is loaded once and reused, because Swing paints every cell of the column
        // through this single renderer instance.
        mIcon = DesktopUtilitiesGuiCache.loadImage("addendumReport.png");
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        // The superclass call applies selection and focus colours and borders before the text,
        // alignment and icon are overridden below.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        setText("");
        setHorizontalAlignment(SwingConstants.CENTER);

        final Boolean hasAddendumReport = (Boolean)value;
        setToolTipText(hasAddendumReport ? "Addendum" : null);
        setIcon(hasAddendumReport ? mIcon : null);

        return this;
    }

}
