/*
 * Runs when the viewing frame closes and detaches the handler from the three event sources it
 * subscribed to in its constructor.
 */
package MelvaVo;

import Viewer.Event.ComponentSourceEvent;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.ItemListEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

class OrthoMprBinder implements WorkflowContextConsumer {
    final OrthoMprHandler handler;

    OrthoMprBinder(final OrthoMprHandler handler) {
        this.handler = handler;
    }

    @Override
    public void accept(final ViewingFrame frame) {
        // Frame-level listeners and the session listener are removed separately because they were
        // registered on different objects.
        frame.removeEventListener(ImageViewHashEvent.class, handler);
        frame.removeEventListener(ComponentSourceEvent.class, handler);
        frame.getSession().removeEventListener(ItemListEvent.class, handler);
    }
}
