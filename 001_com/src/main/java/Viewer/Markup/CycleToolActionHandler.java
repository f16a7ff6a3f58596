/*
 * Gives the shared cycle action its behaviour: when it fires, it asks the extender's markup
 * handler to show whichever tool is currently selected.
 */
package Viewer.Markup;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

class CycleToolActionHandler implements ActionHandler {
    final MeasurementToolHandler handler;

	CycleToolActionHandler(MeasurementToolHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handle(ActionEvent ae) {
        handler.getHandler().showTool(handler.getSelectedToolId());
    }
}
