/*
 * Adapts MModalWordModel to the generic table model, reading rows from it on demand and pairing it
 * with a new MModalWordTableStructure.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;

import java.util.List;
import java.util.Set;

public class MModalWordTableModel extends GenericTableModel {

   public MModalWordTableModel(MModalWordModel model) {
      super(model, new MModalWordTableStructure());
   }

   @Override
   public int getRowCount() {
      // Counts through getRows, which copies the row list on every call.
      return getRows().size();
   }

   @Override
   protected MModalWord getRow(int rowIndex) {
      return ((MModalWordModel) getModel()).getRowAt(rowIndex);
   }

   @Override
   protected List getRows() {
      return ((MModalWordModel) getModel()).getRows();
   }

   public void setData(Set userWords) {
      ((MModalWordModel) getModel()).setUserWords(userWords);
      // Fired after the rows are replaced, so anything reacting to the event reads the new data.
      fireTableDataChanged();
   }

}
