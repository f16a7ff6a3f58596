/*
 * Protocol layout for mammography that navigates with a SequenceNavigationStrategy, builds each
 * viewport's step controller as a MammographyLayoutProtocol over the step chosen by frame count,
 * and hands layout capture to MammographyLayoutCapture for the owning frame.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.DatasetInspectorProvider;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.SequenceNavigationStrategy;

import com.syrobex.viewer.layout.protocol.ProtocolLayout;
import com.syrobex.viewer.layout.protocol.ProtocolSequence;
import com.syrobex.viewer.layout.protocol.StepController;
import com.syrobex.viewer.layout.protocol.mammography.catalog.MammographyLayoutCapture;

public class MammographyProtocol extends ProtocolLayout {

    public MammographyProtocol(ViewingFrame viewerFrame2, ProtocolSequence sequence, boolean secondary,
            DatasetInspectorProvider displaySet) {
        super(viewerFrame2, sequence, secondary, displaySet, new SequenceNavigationStrategy());
    }

    @Override
    protected StepController createStepLayout(int framesOnThisViewport) {
        // The viewport's frame count selects the step through getStep, and the same frame is
        // passed on.
        return new MammographyLayoutProtocol(getFrame(), getStep(framesOnThisViewport));
    }

    @Override
    public void captureLayout() {
        MammographyLayoutCapture.capture(getFrame());
    }
}
