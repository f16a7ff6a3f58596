/*
 * Action handler that asks the SearchResultLoader to show the current study whenever the action
 * fires, whatever the event.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

class ShowReportsActionHandler implements ActionHandler {
    private final SearchResultLoader controller;

    ShowReportsActionHandler(SearchResultLoader controller) {
        this.controller = controller;
    }

    @Override
    public void handle(ActionEvent event) {
        controller.showCurrentStudy();
    }
}
