package com.syrobex.viewer.layout.protocol;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.collect.ImmutableSet;

import java.util.List;

/**
 * Lays out the images of one protocol step on the viewing area and moves through them.
 */
public interface StepController {

    boolean hasNext();

    boolean hasPrevious();

    void next();

    void previous();

    /** Lays the step out again for a changed dataset selection. */
    void onSelectionChanged(List<ImageDataset> selection);

    /** Detaches the step's handlers and listeners. */
    void dispose();

    /** The display options that the protocol item of the view sets. */
    ImmutableSet<ImageDisplayOptions> getAvailableOptions(SeriesView view);
}
