/*
 * Receives the new roster group filter whenever the search criteria change.
 */
package com.syrobex.viewer.im.roster;

public interface SearchCriteriaListener {

    void onSearch(RosterGroupFilter criteria);
}
