package DataStructures;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds sets of elements in which each element belongs to one set at most: adding a set takes its
 * elements out of the sets they were in. Any element finds its whole set. Thread-safe.
 */
public class UniqueSetCache
{
    private final String mName;
    private final Map<Object, Set<Object>> mSetByElement = new HashMap<Object, Set<Object>>();

    /**
     * @param name names the cache in logs.
     */
    public UniqueSetCache(String name)
    {
        mName = name;
    }

    public synchronized void add(Collection elements)
    {
        removeElements(elements);
        Set<Object> set = new HashSet<Object>(elements);
        for (Iterator i = set.iterator(); i.hasNext();)
        {
            mSetByElement.put(i.next(), set);
        }
    }

    /**
     * Removes the sets holding any of the elements.
     */
    public synchronized void remove(Collection elements)
    {
        for (Iterator i = elements.iterator(); i.hasNext();)
        {
            Set<Object> set = mSetByElement.get(i.next());
            if (set != null)
            {
                removeElements(set);
            }
        }
    }

    private void removeElements(Collection elements)
    {
        for (Iterator i = new HashSet<Object>(elements).iterator(); i.hasNext();)
        {
            Object element = i.next();
            Set<Object> set = mSetByElement.remove(element);
            if (set != null)
            {
                set.remove(element);
            }
        }
    }

    /**
     * Returns a copy of the set holding the element, or null.
     */
    public synchronized Set<Object> get(Object element)
    {
        Set<Object> set = mSetByElement.get(element);
        return set == null ? null : new HashSet<Object>(set);
    }

    /**
     * Returns the number of sets held.
     */
    public synchronized int size()
    {
        Map<Set<Object>, Boolean> sets = new IdentityHashMap<Set<Object>, Boolean>();
        for (Iterator<Set<Object>> i = mSetByElement.values().iterator(); i.hasNext();)
        {
            sets.put(i.next(), Boolean.TRUE);
        }
        return sets.size();
    }

    @Override
    public String toString()
    {
        return mName + " (" + size() + " sets)";
    }
}
