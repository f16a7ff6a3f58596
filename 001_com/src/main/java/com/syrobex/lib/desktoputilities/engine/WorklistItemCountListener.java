/*
 * Callback contract for item-count queries: a start notice, a list of counts, or the failure.
 */
package com.syrobex.lib.desktoputilities.engine;

import java.util.List;

public interface WorklistItemCountListener {

    void searchStarted();

    void handleItemCountResults(List searchResult);

    void handleFailure(Exception ex);

}
