/*
 * Supplies the location column value for a result row by calling
 * DicomSearchUtils.resolveModelLocation with the owning pane's data source manager, result cache
 * and server-enabled flag.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;

class ColumnValueExtractor implements ValueExtractor {
   final SearchResultsPane owner;

   ColumnValueExtractor(SearchResultsPane master) {
      this.owner = master;
   }

   @Override
   public Object extract(DataModel dataModel) {
      return DicomSearchUtils.resolveModelLocation(this.owner.dataSourceHolder, this.owner.dataCache, dataModel, this.owner.session.isServerEnabled());
   }
}
