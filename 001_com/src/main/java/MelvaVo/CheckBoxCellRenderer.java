/*
 * Renders a boolean table cell as a centred check box. Its enabled state follows the owning
 * RecipientTable's editability, and its colours follow the table's selection state.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class CheckBoxCellRenderer implements TableCellRenderer 

{

	/**
	 * One check box is reused for every cell; each call resets its alignment, enabled state, value
	 * and colours before returning it.
	 */
	private final JCheckBox checkBox = new JCheckBox();
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		RecipientTable recipientTable = (RecipientTable)table;
		// Unboxing throws NullPointerException if the cell value is null, and the cast above fails
		// for any table that is not a RecipientTable.
		boolean selected = (Boolean)value;
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		checkBox.setEnabled(recipientTable.isEditable());
		checkBox.setSelected(selected);
		applyColors(checkBox, table, isSelected);
		return checkBox;
	}
	
	private void applyColors(JComponent renderer, JTable table, boolean isSelected)
	{
		if (isSelected)
		{
			renderer.setForeground(table.getSelectionForeground());
			renderer.setBackground(table.getSelectionBackground());
		}
		else
		{
			renderer.setForeground(table.getForeground());
			renderer.setBackground(table.getBackground());
		}
	}
}
