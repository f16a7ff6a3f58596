/*
 * Passes contact selections from the roster to the panel, reporting each selected contact through
 * the panel's notifyAdded.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RosterContactListener;

/**
 * Forwards roster contact changes to the roster panel.
 */
class RosterModelListener implements RosterContactListener {
    final RosterPanel panel;

    RosterModelListener(RosterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void contactSelected(RosterItem rosterItem) {
        panel.notifyAdded(rosterItem);
    }
}
