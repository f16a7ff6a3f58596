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
        // The value 1 is ItemEvent.SELECTED. Deselection events are ignored, so each change
        // notifies listeners once.
        if (itemevent.getStateChange() == 1) {
            panel.notifySelection();
        }
    }
}
