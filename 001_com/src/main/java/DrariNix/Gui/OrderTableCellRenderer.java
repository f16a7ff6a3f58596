/*
 * Colours each cell after the default renderer sets its text. A selected row takes the theme's
 * selection background and foreground, falling back to black and white. Any other row takes its
 * band colour from the pane and the theme's unselected text colour.
 */
package DrariNix.Gui;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class OrderTableCellRenderer extends DefaultTableCellRenderer
{
    final ListOfOrdersPane pane;
    
    OrderTableCellRenderer(ListOfOrdersPane pane)
    {
        super();
        this.pane = pane;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
    											   boolean hasFocus, int row, int column) 
    {
    	Component rendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    	if (isSelected) {		
    	    rendererComponent.setBackground(ThemeUtils.getThemeColor("ReportViewer.table.row.select.Background",Color.BLACK));
    	    rendererComponent.setForeground(ThemeUtils.getThemeColor("ReportViewer.table.row.select.Foreground",Color.WHITE));
    	}
    	else {    	    
    	    // Band colours are worked out beforehand, so no comparison runs while painting.
    	    rendererComponent.setBackground(pane.getRowColor(row));
    	    rendererComponent.setForeground(ThemeUtils.getThemeColor("ReportViewer.table.row.unselect.Foreground",Color.BLACK));
    	}
    	return rendererComponent;
    }
}
