/*
 * MultiStringEvent that adds a list of items to its strings.
 */
package Viewer.Event;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class ItemListEvent extends MultiStringEvent
{
    private final ImmutableList items;

    public ItemListEvent(Object source, String identity, String category, String subcategory, String action,
            List items)
    {
        super(source, identity, category, subcategory, action);
        // Guava's copyOf snapshots the list, so later changes by the caller don't show here; a
        // null list or element throws NullPointerException.
        this.items = ImmutableList.copyOf(items);
    }

    public ImmutableList getItems()
    {
        return items;
    }
}
