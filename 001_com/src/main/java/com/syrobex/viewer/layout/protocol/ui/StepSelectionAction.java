/*
 * Button handler bound to one step view; each action passes that step to the preview listener,
 * which the callbacks turn into a page selection.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StepSelectionAction implements ActionListener {
    final ProtocolPreviewListener listener;
    final StepView step;
    final ProtocolPreviewView owner;

    StepSelectionAction(ProtocolPreviewView view, ProtocolPreviewListener stepListener, StepView stepView) {
        owner = view;
        listener = stepListener;
        step = stepView;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        listener.setStepView(step);
    }
}
