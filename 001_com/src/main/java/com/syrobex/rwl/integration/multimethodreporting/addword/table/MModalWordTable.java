/*
 * Builds the word table from its table model and that model's structure, allows multiple selection
 * ranges and wires up the header filters.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;

import javax.swing.ListSelectionModel;

public class MModalWordTable extends GenericTable<MModalWord, GenericTableColumn> {
   public MModalWordTable(MModalWordTableModel model, PreferenceNodeInterface node) {
      super(model, model.getStructure(), node, "Add Word Manager Table", MModalWordColumn.class);
      setColumnControlVisible(true);
      setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      // Runs after super and the selection setup because the filters are bound to this built
      // table. The returned map is not kept.
      getStructure().getFilters().configureFilters(this);
      enableClearSelectionWhenFiltering();
   }

   @Override
   public MModalWordTableStructure getStructure() {
      // Narrows the type so that getFilters can be reached. The structure handed to super comes
      // from MModalWordTableModel, which always creates an MModalWordTableStructure.
      return (MModalWordTableStructure) super.getStructure();
   }

}
