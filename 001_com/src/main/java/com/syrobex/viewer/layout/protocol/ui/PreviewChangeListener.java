/*
 * On a step change, repaints both views of the owning preview view, then asks it to show the
 * controller's step.
 */
package com.syrobex.viewer.layout.protocol.ui;

class PreviewChangeListener implements StepChangeListener {
    final ProtocolPreviewView owner;

    PreviewChangeListener(ProtocolPreviewView view) {
        owner = view;
    }

    @Override
    public void onStepChanged(LayoutController controller) {
        owner.primaryView.repaint();
        owner.secondaryView.repaint();
        owner.showStep(controller);
    }
}
