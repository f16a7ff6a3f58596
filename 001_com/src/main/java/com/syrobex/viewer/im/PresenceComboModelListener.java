/*
 * Turns combo model changes into presence notifications. Only contentsChanged, which
 * DefaultComboBoxModel fires when the selection changes, reads the selected item and passes it to
 * the controller's notifyListeners. Item additions and removals are ignored. The cast requires the
 * selection to be a RosterPresence.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.RosterPresence;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class PresenceComboModelListener implements ListDataListener
{
    final PresenceComboController selector;

    PresenceComboModelListener(PresenceComboController selector)
    {
        this.selector = selector;
    }

    @Override
    public void intervalRemoved(ListDataEvent event)
    {
    }

    @Override
    public void intervalAdded(ListDataEvent event)
    {
    }

    @Override
    public void contentsChanged(ListDataEvent event)
    {
        RosterPresence presence = (RosterPresence) selector.comboModel.getSelectedItem();
        selector.notifyListeners(presence);
    }
}
