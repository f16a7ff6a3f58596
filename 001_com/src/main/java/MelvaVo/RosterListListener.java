package MelvaVo;

import com.syrobex.viewer.im.roster.RosterRefreshListener;

import java.util.List;

/**
 * Listens to roster list refreshes and passes the loaded list on to the
 * panel's view.
 */
class RosterListListener implements RosterRefreshListener {
    final RosterPanel panel;

    RosterListListener(RosterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemsRefreshed(List list) {
        panel.statusView.updateGroups(list);
    }
}
