/*
 * Applies each group chosen in the group view as the search criteria of the panel's roster view,
 * passing the filter on unchanged.
 */
package MelvaVo;

import com.syrobex.viewer.im.roster.RosterGroupFilter;
import com.syrobex.viewer.im.roster.SearchCriteriaListener;

/**
 * Listens to any changes on the selected group.
 */
class RosterSelectionListener implements SearchCriteriaListener {
    final RosterPanel panel;

    RosterSelectionListener(RosterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onSearch(RosterGroupFilter rosterGroup) {
        panel.rosterView.setSearchCriteria(rosterGroup);
    }
}
