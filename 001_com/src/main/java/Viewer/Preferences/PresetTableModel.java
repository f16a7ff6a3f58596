/*
 * Table model for the preset table that refuses every cell edit.
 */
package Viewer.Preferences;

import javax.swing.table.DefaultTableModel;

class PresetTableModel extends DefaultTableModel {
   final WindowLevelPresetPane presetPane;


   PresetTableModel(WindowLevelPresetPane presetPane, Object[][] data, Object[] columnNames) {
      super(data, columnNames);
      this.presetPane = presetPane;
   }

   @Override
   public boolean isCellEditable(int row, int column) {
      // Rows change only through the pane's fields and buttons, never by direct cell editing.
      return false;
   }
}
