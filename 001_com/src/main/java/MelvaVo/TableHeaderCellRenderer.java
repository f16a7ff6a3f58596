/*
 * Renders table header cells with the header's colours and font. A ColumnHeaderValue is shown as
 * its icon plus its text, any other value as plain text, and null as empty text. The same renderer
 * component is set up again and returned on every call.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Draws an icon and / or text depending on the type of the header value. Other values are shown as text.
 */
class TableHeaderCellRenderer extends DefaultTableCellRenderer
{
    TableHeaderCellRenderer(final ResultsTable ju)
    {
        super();
        table = ju;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column)
    {
        // This is the method's table parameter, which hides the field of the same name. Colours
        // and font are left unchanged when there is no table or header.
        if (table != null)
        {
            final JTableHeader header = table.getTableHeader();
            if (header != null)
            {
                this.setForeground(header.getForeground());
                this.setBackground(header.getBackground());
                this.setFont(header.getFont());
            }
        }
        if (value instanceof ColumnHeaderValue)
        {
            setIcon(((ColumnHeaderValue) value).icon);
            setText(((ColumnHeaderValue) value).text);
        } else
        {
            setText((value == null) ? "" : value.toString());
            setIcon(null);
        }
        // The border comes from the current look and feel, so header cells match the default
        // header style.
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setHorizontalAlignment(SwingConstants.CENTER);
        // LEADING places the text before the icon in the reading direction.
        setHorizontalTextPosition(SwingConstants.LEADING);
        return this;
    }

    final ResultsTable table;
}
