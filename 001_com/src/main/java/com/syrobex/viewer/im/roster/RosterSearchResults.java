/*
 * Holder that gives the search field consumer the result list built by a RosterSearchTask,
 * together with a reference to that task.
 */
package com.syrobex.viewer.im.roster;

import com.syrobex.lib.guiutilities.searchfield.SearchResultList;

import java.util.List;

class RosterSearchResults implements SearchResultList {

    final List results;

    final RosterSearchTask owner;

    RosterSearchResults(RosterSearchTask owner, List results) {
        this.owner = owner;
        this.results = results;
    }

    @Override
    public List getResults() {
        return results;
    }
}
