package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;

import java.awt.MouseInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the popup for an entry at the current mouse position when the timer
 * fires.
 */
class PopupTimerListener implements ActionListener {
    final RosterItem holder;
    final RosterPopupController owner;

    PopupTimerListener(RosterPopupController rosterpopupcontroller, RosterItem rosteritem) {
        owner = rosterpopupcontroller;
        holder = rosteritem;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // The field is cleared before showing, to mark that no show is pending any more.
        owner.hideTimer = null;
        // The popup appears at the pointer's position when the timer fires, not where the entry
        // was added.
        owner.showFor(holder, MouseInfo.getPointerInfo().getLocation());
    }
}
