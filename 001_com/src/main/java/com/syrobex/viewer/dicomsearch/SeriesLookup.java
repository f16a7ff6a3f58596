/*
 * Returns the list of entries found for one series instance UID.
 */
package com.syrobex.viewer.dicomsearch;

import java.util.List;

interface SeriesLookup {
    List lookupSeries(String seriesUid);
}
