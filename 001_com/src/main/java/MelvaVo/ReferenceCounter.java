/*
 * Counts how many open acquisitions hold each key, so callers can ask whether a set of keys is
 * already fully held.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

class ReferenceCounter
{
    private final Map counts = new HashMap();

    public boolean allTracked(Collection keys)
    {
        // True when no key is missing from the counted ones, which includes an empty keys
        // collection.
        return CollectionUtils.subtract(CollectionUtilities.finalSet(keys), trackedKeys()).isEmpty();
    }

    public void acquire(Collection keys)
    {
        for (Object obj : CollectionUtilities.finalSet(keys)) {
            Integer count = (Integer)counts.get(obj);
            if (count == null) {
                count = Integer.valueOf(0);
            }
            counts.put(obj, Integer.valueOf(count.intValue() + 1));
        }
    }

    public void release(Collection keys)
    {
        for (Object obj : CollectionUtilities.finalSet(keys)) {
            Integer count = (Integer)counts.get(obj);
            if (count != null) {
                Integer remaining = Integer.valueOf(count.intValue() - 1);
                if (remaining.intValue() <= 0) {
                    // Example: acquiring {a} twice gives 2, one release leaves 1 with a still
                    // tracked, and a second release removes it; releasing an untracked key does
                    // nothing.
                    counts.remove(obj);
                } else {
                    counts.put(obj, remaining);
                }
            }
        }
    }

    Set trackedKeys()
    {
        return counts.keySet();
    }
}
