/*
 * Keeps the items of one filter list in an ArrayList and fires the Swing list events for each
 * change, so the JList showing it redraws only the affected rows. Each item wraps one definition,
 * and getContent unwraps them in the current order. Moves, sorts and renames change only the order
 * or the shown text, so they are reported as content changes.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import com.syrobex.lib.desktoputilities.filtering.TableFilterDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The filters of one list of the edit filters dialog, in the order the user sees them.
 */
public class FilterListModel extends AbstractListModel<FilterListItem> {

    private static final long serialVersionUID = 1L;

    /**
     * The list order is the display order.
     */
    private final List<FilterListItem> mItems = new ArrayList<FilterListItem>();

    public FilterListModel(Collection<TableFilterDefinition> definitions) {
        for (TableFilterDefinition definition : definitions) {
            mItems.add(new FilterListItem(definition));
        }
    }

    @Override
    public int getSize() {
        return mItems.size();
    }

    @Override
    public FilterListItem getElementAt(int index) {
        return mItems.get(index);
    }

    /**
     * The definitions in list order.
     */
    public List<TableFilterDefinition> getContent() {
        List<TableFilterDefinition> content = new ArrayList<TableFilterDefinition>();
        for (FilterListItem item : mItems) {
            content.add(item.getTableFilterDefinition());
        }
        return content;
    }

    /**
     * The item holding the definition, or null.
     */
    public FilterListItem getElement(TableFilterDefinition definition) {
        for (FilterListItem item : mItems) {
            // Matches by the definition's equals; the first match is returned.
            if (item.getTableFilterDefinition().equals(definition)) {
                return item;
            }
        }
        return null;
    }

    public void addElement(TableFilterDefinition definition) {
        mItems.add(new FilterListItem(definition));
        // Fired after the add, with the new last index as the interval.
        fireIntervalAdded(this, mItems.size() - 1, mItems.size() - 1);
    }

    public void removeElement(FilterListItem item) {
        // An item not in the list is ignored.
        int index = mItems.indexOf(item);
        if (index >= 0) {
            mItems.remove(index);
            fireIntervalRemoved(this, index, index);
        }
    }

    /**
     * Moves the element at from to the position to.
     */
    public void moveElement(int from, int to) {
        // Out-of-range or identical positions are ignored, so moveUp on the first item, moveDown
        // on the last and either call on an unknown item (index -1) do nothing.
        if (from < 0 || to < 0 || from >= mItems.size() || to >= mItems.size() || from == to) {
            return;
        }
        // Remove then insert: moving 0 to 2 in [A, B, C, D] gives [B, C, A, D], and rows 0 to 2
        // are reported changed.
        mItems.add(to, mItems.remove(from));
        fireContentsChanged(this, Math.min(from, to), Math.max(from, to));
    }

    public void moveUp(FilterListItem item) {
        int index = mItems.indexOf(item);
        moveElement(index, index - 1);
    }

    public void moveDown(FilterListItem item) {
        int index = mItems.indexOf(item);
        moveElement(index, index + 1);
    }

    /**
     * Sorts by name, ignoring case.
     */
    public void sortElements() {
        Collections.sort(mItems, new Comparator<FilterListItem>() {
            @Override
            public int compare(FilterListItem left, FilterListItem right) {
                // Compares the shown names; the sort is stable, so names equal ignoring case keep
                // their order.
                return left.toString().compareToIgnoreCase(right.toString());
            }
        });
        refresh();
    }

    /**
     * Tells the list that the items (such as a renamed one) have changed.
     */
    public void refresh() {
        // An empty list would give the range 0 to -1, so no event is fired.
        if (!mItems.isEmpty()) {
            fireContentsChanged(this, 0, mItems.size() - 1);
        }
    }
}
