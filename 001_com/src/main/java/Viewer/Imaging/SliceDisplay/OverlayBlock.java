/*
 * A list of overlay items stacked at one anchor. The anchor fixes the block's position and its
 * alignment directions.
 */
package Viewer.Imaging.SliceDisplay;

import java.util.ArrayList;
import java.util.List;

public class OverlayBlock {

    private final OverlayAnchor bounds;
    private final List items;

    public OverlayBlock(OverlayAnchor bounds, List items) {
        this.bounds = bounds;
        // The incoming list is copied into a new ArrayList, so adding or inserting items later
        // leaves the caller's list unchanged.
        this.items = new ArrayList(items);
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List getItems() {
        return items;
    }

    public OverlayAnchor getBounds() {
        return bounds;
    }

    public void addAllItems(List items) {
        this.items.addAll(items);
    }

    public void addItem(OverlayItem item) {
        this.items.add(item);
    }

    public void insertItem(int index, OverlayItem item) {
        this.items.add(index, item);
    }
}
