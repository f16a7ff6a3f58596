package MelvaVo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * A listener that when the selection changes it notifies anyone listening
 * for changes on this roster panel selection.
 */
class RosterPanelItemListener implements ItemListener {
    final RosterGroupComboView panel;

    RosterPanelItemListener(RosterGroupComboView panel) {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent itemevent) {
        // Deselection events are ignored, so each change notifies listeners once.
        if (itemevent.getStateChange() == ItemEvent.SELECTED) {
            panel.notifySelection();
        }
    }
}
