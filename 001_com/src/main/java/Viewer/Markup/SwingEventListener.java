/*
 * Frame event listener that posts each event to the Swing event queue, so the controller
 * dispatches it later on the event thread, in arrival order.
 */
package Viewer.Markup;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

import javax.swing.SwingUtilities;

class SwingEventListener implements EventListener {
    final MarkupEventController controller;

    SwingEventListener(MarkupEventController controller) {
        this.controller = controller;
    }

    @Override
    public void eventReceived(EventObject e) {
        SwingUtilities.invokeLater(new EventDispatchTask(this, e));
    }
}
