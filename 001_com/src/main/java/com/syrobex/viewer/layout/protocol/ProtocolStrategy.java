package com.syrobex.viewer.layout.protocol;

import MelvaVo.ImageCollectionCache;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.SequenceNavigationStrategy;

import com.syrobex.viewer.layout.protocol.mammography.catalog.MammographyLayoutCapture;

/**
 * Protocol layout for sequences of any modality but mammography: the datasets are inspected
 * through an image collection cache, and each page is laid out by a DefaultStepController.
 */
public class ProtocolStrategy extends ProtocolLayout {

    public ProtocolStrategy(ViewingFrame frame, ProtocolSequence sequence, boolean secondary) {
        super(frame, sequence, secondary, new ImageCollectionCache(), new SequenceNavigationStrategy());
    }

    @Override
    protected StepController createStepLayout(int index) {
        return new DefaultStepController(getFrame(), getStep(index));
    }

    /**
     * Step capture is the catalog's; it refuses, with its own warning, viewports that do not hold
     * mammography images.
     */
    @Override
    public void captureLayout() {
        MammographyLayoutCapture.capture(getFrame());
    }
}
