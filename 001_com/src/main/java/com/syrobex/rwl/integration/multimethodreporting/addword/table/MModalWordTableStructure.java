/*
 * Declares the word table's two columns: how each cell value is extracted, rendered and sorted by
 * default, which column stays visible, and the filters the table binds to.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import com.google.common.collect.Sets;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.integration.multimethodreporting.addword.Category;

import java.util.Set;

public class MModalWordTableStructure extends GenericTableStructure {

   private MModalWordFilters mFilters;

   public MModalWordTableStructure() {
      // The written-form column holds String values from the written-form extractor and is visible
      // by default with FIRST_ASCENDING sort order.
      createColumn(MModalWordColumn.WORD, "Written as", String.class,
         new IdentityExtractorFactory(new MModalWordWrittenFormExtractor()), null, null, null,
         new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING, 150),
         "Written as");
      // The category column holds Category values drawn through CategoryTableCellRenderer, so
      // cells show the label. Its sort order is SECOND_ASCENDING.
      createColumn(MModalWordColumn.CLASS, "Category", Category.class,
         new IdentityExtractorFactory(new MModalCategoryExtractor()), null,
         new CategoryTableCellRenderer(), null,
         new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.SECOND_ASCENDING, 150),
         "Category");
      // Built after the columns are created; MModalWordTable reads it through getFilters.
      mFilters = new MModalWordFilters();
   }

   @Override
   protected Set getAlwaysVisibleColumns() {
      // Returns a new set on each call, so a caller that changes it does not affect later calls.
      return Sets.newHashSet(MModalWordColumn.WORD);
   }

   public MModalWordFilters getFilters() {
      return mFilters;
   }

}
