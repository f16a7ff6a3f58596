/*
 * When called, runs one search on its owning factory with the stored match and limit; cancel does
 * nothing, so a started search runs until it returns or throws.
 */
package com.syrobex.viewer.export.dicomdir;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.CancellableCallable;

class SearchTask implements CancellableCallable {
    final AbstractDicomDirSearchFactory owner;
    final Match match;
    final int searchLimit;

    SearchTask(AbstractDicomDirSearchFactory owner, Match match, int searchLimit) {
        this.owner = owner;
        this.match = match;
        this.searchLimit = searchLimit;
    }

    @Override
    public Object call() throws Exception {
        return owner.search(match, searchLimit);
    }

    @Override
    public void cancel() {

        // Do nothing...
    }

}
