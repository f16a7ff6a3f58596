/*
 * Cancellable series query: call runs findSeries on its own FindClient with the stored match and
 * returns the result, and cancel cancels that same client, so each task has one client.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import ZentaLia.Client.FindClient;

import com.syrobex.tools.lib.concurrent.CancellableCallable;

class SeriesSearchTask implements CancellableCallable {
   final SeriesSearchFactory factory;
   final Match match;
   final FindClient client;

   SeriesSearchTask(SeriesSearchFactory factory, FindClient client, Match match) {
      this.factory = factory;
      this.client = client;
      this.match = match;
   }

   public Object call() throws Exception {
      return this.client.findSeries(this.match);
   }

   public void cancel() {
      this.client.cancel();
   }
}
