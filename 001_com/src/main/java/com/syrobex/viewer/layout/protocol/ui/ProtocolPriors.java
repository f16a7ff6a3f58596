/*
 * Holds fixed snapshots of an image step's prior items and comparison views, along with a
 * selectable flag that StepPanelFactory reads when building step panels.
 */
package com.syrobex.viewer.layout.protocol.ui;

import DataStructures.CollectionUtilities;

import com.syrobex.viewer.layout.protocol.ImageStep;

import java.util.HashSet;
import java.util.List;

public class ProtocolPriors {

    private final List priors;
    private final List comparisons;
    private final boolean selectable;

    public ProtocolPriors(ImageStep protocol) {
        // Copies the views into a HashSet, which drops duplicates and loses their order, and sets
        // selectable to false.
        this(new ImageStep(protocol.getItems(), new HashSet(protocol.getViews())), false);
    }

    public ProtocolPriors(ImageStep protocol, boolean selectable) {
        // Both lists are snapshots taken here, so later changes to the step do not change them.
        priors = CollectionUtilities.finalList(protocol.getItems());
        comparisons = CollectionUtilities.finalList(protocol.getViews());
        this.selectable = selectable;
    }

    public List getPriors() {
        return priors;
    }

    public List getComparisons() {
        return comparisons;
    }

    public boolean isSelectable() {
        return selectable;
    }
}
