/*
 * Pairs a value with an int priority and orders items by ascending priority; comparing priority 2
 * to 5 yields -3, so the lower one sorts first.
 */
package Viewer.Gui.ViewingArea;

class PrioritizedItem implements Comparable
{
    public PrioritizedItem(Object value, int priority)
    {
        this.value = value;
        this.priority = priority;
    }

    public Object getValue()
    {
        return value;
    }

    public int comparePriority(PrioritizedItem other)
    {
        return priority - other.priority;
    }

    @Override
    public int compareTo(Object other)
    {
        return comparePriority((PrioritizedItem)other);
    }

    private final Object value;
    private final int priority;
}
