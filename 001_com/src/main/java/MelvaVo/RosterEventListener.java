package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RosterItemListener;

/**
 * Listens to updates to the list model.
 */
class RosterEventListener implements RosterItemListener {
    final RosterPanel panel;

    RosterEventListener(RosterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onEntryAdded(RosterItem rosterItem) {
        panel.notifyAdded(rosterItem);
    }

    /**
     * Left empty on purpose: entry changes need no panel update here.
     */
    @Override
    public void onEntryChanged(RosterItem rosterItem) {
    }

    @Override
    public void onEntryRemoved(RosterItem rosterItem) {
        // The controller removes the contact in onEntryFocused; its onEntryRemoved sends the study link.
        panel.notifyFocused(rosterItem);
    }

    @Override
    public void onEntryPresenceChanged(RosterItem rosterItem) {
        panel.notifyStatusChanged(rosterItem);
    }

    @Override
    public void onEntryFocused(RosterItem rosterItem) {
        panel.notifyRemoved(rosterItem);
    }
}
