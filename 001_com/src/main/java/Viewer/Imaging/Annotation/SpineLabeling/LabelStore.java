/*
 * Keeps spine labels in insertion order alongside a map from each label to its 4D position.
 * Subclasses add entries through setPosition. The list gives the order used by getLabels and
 * getLastLabel, and the map gives the positions.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.List;
import java.util.Map;

public abstract class LabelStore
{
    private final Map positions = Maps.newHashMap();
    private final List labels = Lists.newArrayList();

    protected LabelStore()
    {
    }

    /**
     * Copies both collections, so the new store holds the same label and coordinate objects but
     * can be changed on its own.
     */
    protected LabelStore(LabelStore other)
    {
        positions.putAll(other.positions);
        labels.addAll(other.labels);
    }
    
    /**
     * Setting a label that is already stored only moves its position and keeps its place in the
     * order, so the list never gets a duplicate from this path.
     */
    protected synchronized void setPosition(SpineLabel label, Coordinate4D position)
    {
        if (!positions.containsKey(label))
        {
            labels.add(label);
        }
        positions.put(label, position);
    }
    
    /**
     * Returns whether the ordered list held the label; its map entry is removed either way.
     */
    public synchronized boolean removeLabel(SpineLabel label)
    {
        positions.remove(label);
        return labels.remove(label);
    }
    
    public synchronized Coordinate4D getPosition(SpineLabel label)
    {
        return (Coordinate4D)positions.get(label);
    }
    
    public synchronized ImmutableList getLabels()
    {
        return ImmutableList.copyOf(labels);
    }

    public int getLabelCount()
    {
        return labels.size();
    }
    
    /**
     * The new label takes the old label's slot. Example: with [C1, C2, C3], replacing C2 by X
     * inserts to give [C1, X, C2, C3] and then removes index 2, giving [C1, X, C3]. If the old
     * label is absent, the list is unchanged but the new label is mapped to a null position.
     */
    public synchronized void replaceLabel(SpineLabel newLabel, SpineLabel oldLabel)
    {
        Coordinate4D position = (Coordinate4D)this.positions.remove(oldLabel);
        this.positions.put(newLabel, position);
        int index = this.labels.indexOf(oldLabel);
        if (index >= 0)
        {
            this.labels.add(index, newLabel);
            this.labels.remove(index + 1);
        }
    }
    
    /**
     * An empty store returns the unknownLabel sentinel instead of null.
     */
    public synchronized SpineLabel getLastLabel()
    {
        return labels.size() > 0 ? (SpineLabel)labels.get(labels.size() - 1) : SpineLabelingScheme.unknownLabel;
    }

    /**
     * Only labels already stored are updated; an unknown label is neither added to the order nor
     * given a position.
     */
    public synchronized void updatePosition(SpineLabel label, Coordinate4D position)
    {
        updateIfPresent(positions, label, position);
    }
    
    protected static void updateIfPresent(Map map, SpineLabel label, Coordinate4D position)
    {
        if (map.containsKey(label))
        {
            map.put(label, position);
        }
    }

    public boolean isEmpty()
    {
        return labels.isEmpty();
    }
}
