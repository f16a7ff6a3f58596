/*
 * Immutable pair holding the objects kept as loaded and the objects chosen for merging, passed
 * between FoviaSeriesMerger's steps; the constructor takes remaining before added.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;

class ObjectPartition {

    private final ImmutableList added;
    private final ImmutableList remaining;

    public ObjectPartition(ImmutableList remaining, ImmutableList added) {
        this.remaining = remaining;
        this.added = added;
    }

    public ImmutableList getAdded() {
        return added;
    }

    public ImmutableList getRemaining() {
        return remaining;
    }
}
