/*
 * Store of immutable lists under string keys, backed by a concurrent map. getList returns null for
 * an absent key, and putting under an existing key replaces its list.
 */
package Viewer.Imaging.Dataset;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.util.Map;

public class ImmutableListCache {
    private Map lists = Maps.newConcurrentMap();

    public void putList(String listKey, ImmutableList list) {
        this.lists.put(listKey, list);
    }

    public ImmutableList getList(String listKey) {
        return (ImmutableList)this.lists.get(listKey);
    }

    public boolean containsList(String listKey) {
        return this.lists.containsKey(listKey);
    }
}
