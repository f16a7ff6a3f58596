/*
 * Handles the save action. It finds the frame from the event, gets that frame's manager and order
 * id, and saves for the order with both prompting and writeAny turned off. A successful save marks
 * the extender as saved, which disables the action.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.EventFrameLookup;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.worklist.integration.OrderId;

import java.awt.event.ActionEvent;

class SavePresentationActionHandler implements ActionHandler {

    final PresentationFrameExtender feature;

    SavePresentationActionHandler(PresentationFrameExtender feature) {
        this.feature = feature;
    }

    @Override
    public void handle(ActionEvent evt) {
        ViewingFrame window = EventFrameLookup.getMainframeWindow(evt);
        PresentationStateManager presenter = PresentationFrameExtender.getPresenter(window);
        OrderId orderId = PresentationStateSaver.findOrderId(window);
        boolean prompt = false;
        boolean writeAny = false;
        boolean saved = presenter.saveForOrder(orderId, prompt, writeAny);
        // When the save fails, the extender's saved state is left as it was.
        if (saved) {
            feature.updateSaveState(true);
        }
    }

}
