/*
 * JTable for the DICOM destination list that keeps a reference to its owning pane and drops every
 * key or container listener that anyone tries to register on it.
 */
package Viewer.Preferences;

import java.awt.event.ContainerListener;
import java.awt.event.KeyListener;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class DestinationTable extends JTable {

    final DicomPreferencePane pane;

    DestinationTable(DicomPreferencePane pane, TableModel model) {
        super(model);
        this.pane = pane;
    }

    // key and container listeners are deliberately not registered on this table
    @Override
    public synchronized void addKeyListener(KeyListener l) {}

    @Override
    public synchronized void addContainerListener(ContainerListener l) {}
}
