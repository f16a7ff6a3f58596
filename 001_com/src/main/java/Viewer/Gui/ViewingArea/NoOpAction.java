/*
 * Action handler whose executeAction ignores the event and does nothing.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

final class NoOpAction extends AbstractActionHandler {
    @Override
    public void executeAction(ActionEvent event) {
    }
}
