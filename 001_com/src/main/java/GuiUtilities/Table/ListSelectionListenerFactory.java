/*
 * Builds a ListSelectionListener for whichever JTable it is given.
 */
package GuiUtilities.Table;

import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;

public interface ListSelectionListenerFactory {
	public ListSelectionListener createListSelectionListener(JTable table);
}
