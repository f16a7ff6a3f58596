/*
 * List renderer that keeps the default selection colours and borders but shows each
 * OverlayDescriptor by its sort key, and an empty string for a null value.
 */
package Viewer.Preferences;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import Viewer.Imaging.SliceDisplay.OverlayDescriptor;

class OverlayCellRenderer extends DefaultListCellRenderer {
    public OverlayCellRenderer ( ) {
        super( );
    }

    public Component getListCellRendererComponent ( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
        super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
        String name = value == null ? "" : ( ( OverlayDescriptor ) value ).getSortKey( );
        setText( name );
        return this;
    }
}
