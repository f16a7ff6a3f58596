/*
 * Flow panel that keeps its child components sorted by a description string. A private list of
 * descriptions runs parallel to the component order, so index i in the list always describes
 * component i. The plain add and remove overloads throw, so callers must use addItem, removeItemAt
 * and clearItems, which update both sequences together.
 */
package MelvaVo;

import GuiUtilities.Panel.ScrollableFlowPanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SortedItemPanel extends ScrollableFlowPanel
{
    /**
     * Descriptions, ascending, in step with the component indices.
     */
    private final List items = new ArrayList();

    public void removeItemAt(int index)
    {
        this.items.remove(index);
        super.remove(index);
    }

    public void clearItems()
    {
        this.items.clear();
        super.removeAll();
    }

    /**
     * Counts the existing descriptions that are less than or equal to the new one and inserts at
     * that count, so equal descriptions keep their arrival order; with ["a", "c"], adding "b"
     * lands at 1 and adding another "c" lands at 2.
     */
    public Component addItem(Component c, String description)
    {
        int index = 0;
        for (Iterator i = this.items.iterator(); (i.hasNext()) && (((String)i.next()).compareTo(description) <= 0);)
        {
            index++;
        }
        this.items.add(index, description);
        // Calls the superclass directly, because this class's own add overloads reject every call.
        super.add(c, index);

        return c;
    }

    List getItems()
    {
        // Returns a copy, so callers cannot break the list's alignment with the components.
        return new ArrayList(this.items);
    }

    @Override
    public Component add(String name, Component comp)
    {
        throw new IllegalArgumentException("use addItem");
    }

    @Override
    public Component add(Component comp)
    {
        throw new IllegalArgumentException("use addItem");
    }

    @Override
    public Component add(Component comp, int index)
    {
        throw new IllegalArgumentException("use addItem");
    }

    @Override
    public void remove(int index)
    {
        throw new IllegalArgumentException("use removeItem");
    }

    @Override
    public void removeAll()
    {
        throw new IllegalArgumentException("use removeAllItems");
    }
}
