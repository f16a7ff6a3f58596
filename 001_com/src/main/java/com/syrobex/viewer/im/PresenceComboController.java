/*
 * Holds one DefaultComboBoxModel of presences (available, away, busy) that is shared by every
 * PresenceSelectorPanel this controller creates, so all panels show the same selection. A
 * selection change, whether made in a panel or through setPresence, reaches
 * PresenceComboModelListener, which passes the selected presence to the registered
 * PresenceSelectionListeners. setEnabled passes the state on to the created panels, and dispose
 * drops listeners and panels but leaves the model in place.
 */
package com.syrobex.viewer.im;

import com.google.common.collect.Lists;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.event.ListDataListener;

public class PresenceComboController
{
    private final String label;
    private final List components = Lists.newArrayList();
    private final List listeners = Lists.newArrayList();
    private List presences;
    /**
     * Package-visible so PresenceComboModelListener can read the selected item.
     */
    DefaultComboBoxModel comboModel;

    public PresenceComboController(WorkstationInfo location, RosterPresence initialPresence)
    {
        label = location.getWorkstationLocation();
        presences = createPresences();
        comboModel = new DefaultComboBoxModel(presences.toArray(new Object[0]));
        // The initial selection is set before the model listener is attached, so it notifies no
        // one.
        comboModel.setSelectedItem(initialPresence);
        comboModel.addListDataListener(createModelListener());
    }

    public void setPresence(RosterPresence presence)
    {
        // DefaultComboBoxModel fires contentsChanged only when the new item differs from the
        // current selection, so setting the same presence twice notifies listeners once.
        comboModel.setSelectedItem(findSupportedPresence(presence));
    }

    private static List createPresences()
    {
        // This order is the order the combo shows.
        List avail = Lists.newLinkedList();
        avail.add(RosterPresence.AVAILABLE);
        avail.add(RosterPresence.AWAY);
        avail.add(RosterPresence.BUSY);
        return avail;
    }

    public JComponent createComponent()
    {
        PresenceSelectorPanel selector = new PresenceSelectorPanel(label, comboModel);
        components.add(selector);
        return selector;
    }

    public void addListener(PresenceSelectionListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(PresenceSelectionListener listener)
    {
        listeners.remove(listener);
    }

    public void dispose()
    {
        listeners.clear();
        components.clear();
    }

    public void setEnabled(boolean enabled)
    {
        // The loop body is empty; its update expression calls onEnabledChanged on each panel
        // created so far.
        for(Iterator it = components.iterator(); it.hasNext(); ((PresenceSelectorPanel) it.next()).onEnabledChanged(enabled)) ;
    }

    private RosterPresence findSupportedPresence(RosterPresence presence)
    {
        // Offline presences pass through unchanged even though they are not in the list; the model
        // accepts a selection outside its items.
        if(RosterUtilities.isOffline(presence)) return presence;
        for(Iterator it = presences.iterator(); it.hasNext();) {
            RosterPresence supported = (RosterPresence) it.next();
            // Matching uses comparePresence rather than identity, and the model's own instance is
            // returned so the combo selects an item it holds.
            if(RosterUtilities.comparePresence(supported, presence) == 0)
                return supported;
        }

        // Any other presence, one that compares non-zero to all three entries, throws
        // IllegalArgumentException.
        throw new IllegalArgumentException("Unknow presence type: " + presence);
    }

    private ListDataListener createModelListener()
    {
        return new PresenceComboModelListener(this);
    }

    void notifyListeners(RosterPresence presence)
    {
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for(Iterator it = Lists.newArrayList(listeners).iterator(); it.hasNext(); ((PresenceSelectionListener) it.next()).onPresenceChanged(presence)) ;
    }
}
