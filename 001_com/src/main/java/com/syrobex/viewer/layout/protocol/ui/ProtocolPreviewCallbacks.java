/*
 * Turns user requests from the preview panel and toolbar into layout-manager calls on behalf of
 * the controller. A step selection becomes a page index at once. Changes of comparison study or
 * protocol, disposal and visibility changes are deferred with SwingUtilities.invokeLater. refresh
 * and clear push the layout manager's current state back into the panel's protocol list and
 * toolbar.
 */
package com.syrobex.viewer.layout.protocol.ui;

import MelvaVo.ChronologyTag;
import MelvaVo.Study2;

import Viewer.Layout.LayoutItem;

import com.syrobex.lib.logging.DebugManager;

import javax.swing.SwingUtilities;

class ProtocolPreviewCallbacks implements ProtocolPreviewListener {
    final ProtocolPreviewController controller;

    ProtocolPreviewCallbacks(ProtocolPreviewController previewController) {
        controller = previewController;
    }

    @Override
    public void setStepView(StepView step) {
        // A null model means a message is showing or the last layout was not ready, so there is no
        // step to map.
        if (controller.getModel() == null) {
            DebugManager.getDefault()
                .printWarning("Received a step selection change event while protocol preview model is null. Ignoring the event.");
            return;
        }
        int index = controller.getModel().indexOfStep(step.getStep());
        DebugManager.getDefault().printTrace("Requesting sequence protocol step #" + index);
        controller.getLayout().selectPage(index);
    }

    @Override
    public void initialize(ChronologyTag tag, Study2 study) {
        // Identity check: when the requested study is already applied for this tag, nothing is
        // changed and no message replaces the preview.
        if (study == controller.getLayout().getAppliedTimeline().getStudyFor(tag)) {
            DebugManager.getDefault().printTrace("Prior " + Study2.describeStudy(study) + " is already applied for " + tag);
            return;
        }
        // showMessageText also drops the model, so step events are ignored until the next layout
        // event rebuilds it.
        controller.showMessageText("Changing comparison study ...");
        SwingUtilities.invokeLater(new LayoutApplyTask(this, tag, study));
    }

    @Override
    public void setProtocol(LayoutItem layout) {
        DebugManager.getDefault().printTrace("Requesting to apply \"" + layout.getLabel() + "\" protocol");
        controller.showLoading(layout);
        SwingUtilities.invokeLater(new LayoutSelectTask(this, layout));
    }

    @Override
    public void refresh() {
        controller.getPanel().updateProtocolList(controller.getLayout().getMatchedPriors());
    }

    @Override
    public void clear() {
        controller.getPanel().updateToolbar(controller.getLayout());
    }

    @Override
    public void dispose() {
        SwingUtilities.invokeLater(new DisposeTask(this));
    }

    @Override
    public void setVisible(boolean visible) {
        SwingUtilities.invokeLater(new SetEnabledTask(this, visible));
    }
}
