/*
 * Runnable that hands one queued event to the controller of the given Swing listener when the
 * event thread runs it.
 */
package Viewer.Markup;

import java.util.EventObject;

class EventDispatchTask implements Runnable {
    final EventObject event;
    final SwingEventListener listener;

    EventDispatchTask(SwingEventListener listener, EventObject event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void run() {
        listener.controller.dispatchEvent(event);
    }
}
