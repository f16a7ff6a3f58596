/*
 * Lets list elements render themselves: a value that is itself a ListCellRenderer is asked for the
 * cell component, and any other value gets this renderer returned.
 */
package GuiUtilities.Util;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class GenericListCellRenderer
    extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {

        if (value instanceof ListCellRenderer) {
            ListCellRenderer renderer = (ListCellRenderer)value;
            // The value is passed both as the renderer and as the value, so it is handed itself
            // and can draw from its own state.
            return renderer.getListCellRendererComponent(list,
                                                         value,
                                                         index,
                                                         isSelected,
                                                         cellHasFocus);
        }
        else {
            return this;
        }
    }
}
