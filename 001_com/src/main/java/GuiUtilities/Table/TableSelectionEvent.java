package GuiUtilities.Table;

import java.util.EventObject;

import javax.swing.JTable;

/**
 * Selection event whose source is the table that changed.
 */
public class TableSelectionEvent extends EventObject {
	public TableSelectionEvent(JTable source) {
		super(source);
	}
}
