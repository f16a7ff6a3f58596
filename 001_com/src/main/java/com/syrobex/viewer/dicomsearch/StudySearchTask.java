/*
 * Cancellable study query: call runs findStudies on its own FindClient with the match and the int
 * the factory passed in, which is stored here as offset, and cancel cancels that same client.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import ZentaLia.Client.FindClient;

import com.syrobex.tools.lib.concurrent.CancellableCallable;

class StudySearchTask implements CancellableCallable {
   final StudySearchFactory factory;
   final Match match;
   final int offset;
   final FindClient client;

   StudySearchTask(StudySearchFactory factory, FindClient client, Match match, int offset) {
      this.factory = factory;
      this.client = client;
      this.match = match;
      this.offset = offset;
   }

   public Object call() throws Exception {
      return this.client.findStudies(this.match, this.offset);
   }

   public void cancel() {
      this.client.cancel();
   }
}
