/*
 * Renders the category column: the row's category value in italics, or "---" when the row has
 * none.
 */
package MelvaVo;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

class TemplateCategoryRenderer extends TemplateCellRenderer {
	
    /**
     * Derived once, from the label's font at construction, and applied again on every render call.
     */
    private final Font italicFont = getFont().deriveFont(Font.ITALIC);

    public TemplateCategoryRenderer() {
	}
    
    public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		TemplateRow row2 = (TemplateRow) value;
		this.setText(row2.getCategoryValue());
		this.setFont(italicFont);
		return this;
	}
}
