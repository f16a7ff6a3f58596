/*
 * Turns an action from either filter button into the model's relevant-only flag, which becomes
 * true when the action command is "Relevant" and false for any other command.
 */
package com.syrobex.viewer.thumbnails.navigator;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class ShowRelevantStudiesHandler extends AbstractActionHandler {
    final AbstractNavigatorPanel owner;

    ShowRelevantStudiesHandler(AbstractNavigatorPanel navigatorPanel) {
        owner = navigatorPanel;
    }

    @Override
    public void executeAction(ActionEvent event) {
        owner.getModel().setProperty(ThumbnailNavigatorModel.ShowRelevantStudiesOnly,
            event.getActionCommand() == "Relevant");
    }
}
