/*
 * Sets up per-column header filters for the word table. The constructor registers a filter for
 * each column, and configureFilters later binds them to a built table and returns the
 * configurator's result map.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.filtering.gui.FilterConfigurator;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MModalWordFilters extends AbstractWorklistTableFilters {

   private static final List ALL_HEADER_FILTERABLE_COLUMNS = CollectionUtilities.finalList(
      MModalWordColumn.WORD, MModalWordColumn.CLASS);

   protected MModalWordFilters() {
      super(new ColumnFilterValueConverterMap());
      for (Object column : MModalWordColumn.values()) {
         // Both current columns are in the filterable list, so each gets a text field filter. The
         // empty-filter branch only matters if a column is added to values() but not to that list.
         if (ALL_HEADER_FILTERABLE_COLUMNS.contains(column)) {
            addTextFieldFilter((GenericTableColumn) column, CollectionUtilities.finalList(40));
         } else {
            addEmptyFieldFilter((GenericTableColumn) column);
         }
      }
   }

   public Map configureFilters(MModalWordTable table) {
      // No columns are excluded, and every column from values() is added to the configurator
      // before finish is called.
      FilterConfigurator configurator = new FilterConfigurator(table, this, Collections.emptySet());

      for (Object column : MModalWordColumn.values()) {
         configurator.addFilter((GenericTableColumn) column);
      }
      return configurator.finish();
   }

}
