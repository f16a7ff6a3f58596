/*
 * Series queue listener that repaints both result tables of its pane when the queue reports a
 * removal; every other queue change is ignored.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.datasource.SeriesQueueEvent;
import com.syrobex.viewer.datasource.SeriesQueueListener;

class DataSourceRefresher implements SeriesQueueListener {
   final SearchResultsPane owner;

   DataSourceRefresher(SearchResultsPane master) {
      this.owner = master;
   }

   @Override
   public void onQueueChanged(SeriesQueueEvent event) {
      if (event.isRemoved()) {
         this.owner.repaintTables();
      }
   }
}
