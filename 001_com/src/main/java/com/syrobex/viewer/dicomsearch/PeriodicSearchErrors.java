/*
 * Collects per-data-source failures from a periodic search and turns them into one message for the
 * user. With one failing source, the message names it and picks its wording by error kind. With
 * several, it gives only the count.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.patientsearch.client.search.SearchClient.SearchClientException;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

class PeriodicSearchErrors {
    private Map errors = new HashMap();

    public void addError(Throwable e, DataSource dataSource) {
        // Errors are keyed by source, so a second failure from the same source overwrites the
        // first and does not raise the count.
        errors.put(dataSource, e);
    }

    public boolean hasErrors() {
        return errors.size() != 0;
    }

    public String getErrorMessage() {
        String suffix = "Search results are incomplete.";
        if (errors.size() == 1) {
            Entry entry = (Entry) errors.entrySet().iterator().next();
            String sourceName = ((DataSource) entry.getKey()).getName();
            Throwable error = (Throwable) entry.getValue();

            // Session problems are checked first, and their messages leave out the
            // incomplete-results suffix.
            if (DicomSearchUtils.isSessionExpired(error)) {
                return "Your session has expired on " + '\"' + sourceName +
                    '\"' + ": unable to perform a periodic search from " +
                    "this source.";
            } else if (DicomSearchUtils.isBadSessionId(error)) {
                return "Invalid session on  " + '\"' + sourceName +
                    '\"' + ": unable to perform a periodic search from " +
                    "this source.";
            }
            if (error instanceof SearchClientException) {
                return "Error performing periodic search " + "on " + '\"' + sourceName +
                    "\" data source (" + error.getMessage() + "). " + suffix;
            }
            return "Error performing periodic search on " +
                    '\"' + sourceName + "\" data source. " + suffix;
        } else {
            // With no recorded errors this branch still runs and reports 0 data sources.
            return "Error performing periodic search on " + errors.size() +
                    " data sources. " + suffix;
        }
    }
}
