/*
 * Lets the user pick one roster group filter from a combo box and reports each new pick to the
 * registered search listeners. setGroups replaces the items and keeps the previous choice by name
 * when it can. The resulting selection change flows through the item listener to notifySelection,
 * which calls onSearch on each listener. clear removes only the listeners, not the items, and
 * setContentVisible only enables or disables the box.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;
import com.syrobex.viewer.im.roster.RosterGroupFilter;
import com.syrobex.viewer.im.roster.RosterView;
import com.syrobex.viewer.im.roster.SearchCriteriaListener;

import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;

/**
 * A roster view which contains a combo box of groups in which one group can
 * be selected.
 */
public class RosterGroupComboView implements RosterView {
    /**
     * Listeners are notified in the order they were added; one added twice is notified twice.
     */
    private final List selectionListeners;
    private final RosterComboBox comboBox;

    public RosterGroupComboView() {
        selectionListeners = Lists.newArrayList();
        comboBox = new RosterComboBox();
        // The item listener is attached once here, so every selection change made later, including
        // those made by setGroups, reaches notifySelection.
        comboBox.addItemListener(createItemListener());
    }

    @Override
    public void addListener(SearchCriteriaListener searchCriteriaListener) {
        selectionListeners.add(searchCriteriaListener);
    }

    @Override
    public void removeListener(SearchCriteriaListener searchCriteriaListener) {
        selectionListeners.remove(searchCriteriaListener);
    }

    @Override
    public void clear() {
        selectionListeners.clear();
    }

    @Override
    public void setContentVisible(boolean flag) {
        comboBox.setEnabled(flag);
    }

    @Override
    public void setGroups(List availableGroups) {
        // The name is read before the items are removed, because removeAllElements also clears the
        // model's selection.
        RosterGroupFilter rostergroup = (RosterGroupFilter) comboBox.getSelectedItem();
        String s = rostergroup != null ? rostergroup.getName() : null;
        DefaultComboBoxModel defaultcomboboxmodel = (DefaultComboBoxModel) comboBox.getModel();
        defaultcomboboxmodel.removeAllElements();
        for (Iterator iterator = availableGroups.iterator(); iterator.hasNext();) {
            RosterGroupFilter rostergroup1 = (RosterGroupFilter) iterator.next();
            // Inserting at the current size appends, so the items keep the order of
            // availableGroups.
            defaultcomboboxmodel.insertElementAt(rostergroup1, defaultcomboboxmodel.getSize());
        }
        selectEntry(s);
    }
    public JComponent getComponent() {
        return comboBox;
    }

    private ItemListener createItemListener() {
        return new RosterPanelItemListener(this);
    }

    /**
     * Example: with a previous pick of "Radiology" and new groups [All, Radiology], index 1 is
     * selected. A missing or blank name selects index 0, and an empty list selects nothing.
     */
    private void selectEntry(String s) {
        if (containsName(s)) {
            selectByName(s);
            return;
        }
        if (comboBox.getItemCount() > 0) {
            comboBox.setSelectedIndex(0);
            return;
        } else {
            return;
        }
    }

    private void selectByName(String s) {
        int i = indexOfName(s);
        comboBox.setSelectedIndex(i);
    }

    private boolean containsName(String s) {
        return indexOfName(s) != -1;
    }

    /**
     * Linear scan that returns the first match. A blank name returns -1 without scanning.
     */
    private int indexOfName(String s) {
        if (!StringCheck.isStringBlank(s)) {
            int i = 0;
            for (int j = comboBox.getItemCount(); i < j; i++) {
                RosterGroupFilter rostergroup = (RosterGroupFilter) comboBox.getItemAt(i);
                if (StringCheck.stringsEqual(rostergroup.getName(), s)) {
                    return i;
                }
            }

        }
        return -1;
    }

    final void notifySelection() {
        // Must run on the event dispatch thread.
        EventQueueUtilities.ensureEventDispatcherThread();
        RosterGroupFilter rostergroup = (RosterGroupFilter) comboBox.getSelectedItem();
        // An empty model leaves no selection, and then no listener is called.
        if (rostergroup == null) {
            return;
        }
        // A listener must not add or remove listeners during this loop, or the ArrayList iterator
        // throws ConcurrentModificationException.
        for (Iterator iterator = selectionListeners.iterator(); iterator.hasNext(); ((SearchCriteriaListener) iterator.next()).onSearch(rostergroup)) {}
    }

}
