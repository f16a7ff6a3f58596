package MelvaVo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders an Icon or a String description in the cell depending on whether the object is an instance of StatusValue
 * or not. Will use the colours of the table if this is appropriate.
 */
class IconTableCellRenderer extends DefaultTableCellRenderer
{
    IconTableCellRenderer(final ResultsTable ju)
    {
        super();
        table = ju;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column)
    {
        // Colours are reset on every call because one component instance is reused for every cell,
        // so a previous cell's selection colours would otherwise remain.
        if (isSelected)
        {
            super.setForeground(table.getSelectionForeground());
            super.setBackground(table.getSelectionBackground());
        } else
        {
            super.setForeground(table.getForeground());
            super.setBackground(table.getBackground());
        }
        setFont(table.getFont());
        // A StatusValue is drawn as a centred icon with no text; any other value is drawn as
        // left-aligned text with no icon.
        if (value instanceof StatusValue)
        {
            final StatusValue status = (StatusValue) value;
            setIcon(status.getIcon());
            setText(null);
            // UNKNOWN gets no tooltip, so hovering over it shows nothing.
            setToolTipText(status == StatusValue.UNKNOWN ? null : status.toString());
            setHorizontalAlignment(SwingConstants.CENTER);
        } else
        {
            setHorizontalAlignment(SwingConstants.LEFT);
            // A null value is shown as an empty cell instead of the text "null".
            setText(value == null ? "" : value.toString());
            setIcon(null);
            setToolTipText(null);
        }
        setHorizontalTextPosition(SwingConstants.LEADING);
        return this;
    }

    final ResultsTable table;
}
