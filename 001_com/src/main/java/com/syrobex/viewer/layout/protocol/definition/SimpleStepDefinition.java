/*
 * Adapts an ImageStep layout to StepDefinition. Identity and built-in status are delegated to the
 * layout, while size, companion views and the populated check are derived from its contents.
 * Companion views and the populated check depend on the layout being supported; size does not.
 * createLayout builds a fresh ImageStep of single-cell views that each hold the empty view.
 */
package com.syrobex.viewer.layout.protocol.definition;

import DataStructures.CollectionUtilities;

import MelvaVo.ChronologyTags;

import Viewer.Layout.GridSize;

import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ProtocolSelection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class SimpleStepDefinition implements StepDefinition {
    private final ImageStep layout;

    public SimpleStepDefinition(final ImageStep layout) {
        this.layout = layout;
    }

    @Override
    public UUID getUuid() {
        return getLayout().getUuid();
    }

    @Override
    public boolean isBuiltIn() {
        return getLayout().isBuiltIn();
    }

    /**
     * An unsupported layout yields an empty set; otherwise the layout's own view set is returned
     * as is.
     */
    @Override
    public Set getCompanionViews() {
        if (!getLayout().isSupported()) {
            return Collections.emptySet();
        }

        return layout.getViews();
    }

    /**
     * Counts the layout items even when the layout is unsupported.
     */
    @Override
    public int getSize() {
        return layout.getItemCount();
    }

    /**
     * True only for a supported layout in which some protocol item of some selection carries a
     * chronology tag other than CURRENT. For example, items tagged CURRENT plus one other tag give
     * true, while all CURRENT or no items at all give false.
     */
    @Override
    public boolean hasPopulatedViews() {
        if (!getLayout().isSupported()) {
            return false;
        }
        for (final ProtocolSelection protocolSelection : (Iterable<ProtocolSelection>) getLayout().getItems()) {
            for (final ProtocolItem2 protocolItem : protocolSelection.getProtocols()) {
                if (!ChronologyTags.CURRENT.equals(protocolItem.getChronologyTag())) {
                    return true;
                }
            }
        }
        return false;
    }

    public ImageStep getLayout() {
        return layout;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + getLayout();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (layout == null ? 0 : layout.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SimpleStepDefinition other = (SimpleStepDefinition) obj;
        if (layout == null) {
            if (other.layout != null) {
                return false;
            }
        } else if (!layout.equals(other.layout)) {
            return false;
        }
        return true;
    }

    /**
     * Create an ImageStep layout with the specified number of views, all 1x1.
     */
    public static ImageStep createLayout(final int imageCount) {

        // Adds one MonitorLayout per requested image, each a 1x1 GridSize holding only
        // ProtocolItem2.EMPTY_VIEW. For example, createLayout(3) gives three such items, and a
        // count of zero or less gives none.
        final List<MonitorLayout> layoutItems = new ArrayList<MonitorLayout>();
        for (int imageNumber = 0; imageNumber < imageCount; imageNumber++) {
            final MonitorLayout layoutItem = new MonitorLayout(new GridSize(1, 1),
                    CollectionUtilities.finalList(new ProtocolItem2[] { ProtocolItem2.EMPTY_VIEW }));
            layoutItems.add(layoutItem);
        }
        return new ImageStep(layoutItems, Collections.EMPTY_SET);
    }
}
