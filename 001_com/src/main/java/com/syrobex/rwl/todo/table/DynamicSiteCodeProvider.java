/*
 * Collects the site codes seen in the results of a periodic worklist search. The constructor
 * registers a listener with the searcher. Each result batch adds the non-blank site codes of its
 * orders to an insertion-ordered set that only grows. getSiteCodes returns a read-only view, so it
 * is empty until the first result arrives; search start and failure events change nothing.
 */
package com.syrobex.rwl.todo.table;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.engine.WorklistSearchListener;
import com.syrobex.lib.desktoputilities.util.SiteCodeProvider;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class DynamicSiteCodeProvider implements SiteCodeProvider{

    /**
     * LinkedHashSet keeps the order in which codes were first seen and drops repeats; it is never
     * cleared, so a site missing from later results stays listed.
     */
    final Set mAllKnownSites;
    private WorklistSearchListener mWorklistSearchListener;

    public DynamicSiteCodeProvider(PeriodicWorklistItemSearcher itemSearcher) {
        mAllKnownSites = new LinkedHashSet();
        mWorklistSearchListener = createListener();
        itemSearcher.addWorklistSearchListener(mWorklistSearchListener);
    }
    
    private WorklistSearchListener createListener() {
        return new WorklistSearchListener() {
            
            public void searchStarted() {
            }
            
            public void handleSearchResults(WorklistItemSearchResult matchResult) {
                // Assumes the match result holds a WorklistQueryResult; any other result type
                // fails this cast with a ClassCastException.
                WorklistQueryResult result = (WorklistQueryResult) matchResult
                        .getMatchResult().getResult();
                
                // Copying into a HashSet drops orders that are equal to one another before their
                // site codes are read.
                for (WorklistOrder worklistOrder : new HashSet<WorklistOrder>(result.getOrders())) {
                    String siteCode = worklistOrder.getProperty(WorklistOrder.SiteCode);
                    // Blank site codes are skipped, so they never appear among the known sites.
                    if (StringCheck.isStringBlank(siteCode)) {
                        continue;
                    }
                    mAllKnownSites.add(siteCode);
                }
            }
            
            // A failed search leaves the known sites as they were.
            public void handleSearchFailure(Exception e) {
            }
        };
    }

    
    public Set getSiteCodes() {
        // A read-only view backed by the live set: callers can't change it, but they see codes
        // added by later searches.
        return Collections.unmodifiableSet(mAllKnownSites);
    }

}
