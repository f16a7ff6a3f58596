/*
 * Tests UniqueSetCache, where an element sits only in the set it was last added with, and
 * StateWatcher, which reports a change until it is updated.
 */
package DataStructures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class UniqueSetCacheTest
{
    @Test
    public void anElementBelongsToTheLatestSetOnly()
    {
        UniqueSetCache cache = new UniqueSetCache("test");
        cache.add(Arrays.asList("a", "b"));
        cache.add(Arrays.asList("b", "c"));
        // b moved into the second set, so the first set now holds only a.
        assertEquals(new HashSet<Object>(Arrays.asList("a")), cache.get("a"));
        assertEquals(new HashSet<Object>(Arrays.asList("b", "c")), cache.get("c"));
        assertEquals(2, cache.size());
        cache.remove(Arrays.asList("c"));
        // Removing c drops its whole set, so b is gone too.
        assertNull(cache.get("b"));
        assertEquals(1, cache.size());
    }

    @Test
    public void watcherSeesEachChangeOnceUpdated()
    {
        StateTracker tracker = new StateTracker();
        StateWatcher watcher = new StateWatcher(tracker);
        assertEquals(true, watcher.hasChanged());
        watcher.update();
        assertEquals(false, watcher.hasChanged());
        tracker.change();
        assertEquals(true, watcher.hasChanged());
    }
}
