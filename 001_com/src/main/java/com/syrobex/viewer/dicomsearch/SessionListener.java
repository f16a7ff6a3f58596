/*
 * Ties the pane's search to the session id: the running search is cancelled when the id is about
 * to become invalid and refreshed at once when it is renewed.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;

class SessionListener implements SessionIdListener {
   final SearchResultsPane owner;

   SessionListener(SearchResultsPane master) {
      this.owner = master;
   }

   public void sessionIdWillInvalidate() {
      this.owner.searchController.cancelSearch();
   }

   public void sessionIdRenewed() {
      this.owner.searchController.refreshNow();
   }
}
