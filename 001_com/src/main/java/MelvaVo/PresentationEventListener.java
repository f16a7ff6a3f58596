/*
 * Handles mainframe events by registering a FoviaSeriesMerger and a PresentationAssociatorFactory,
 * both built for the event's frame, with that frame's presentation state manager.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.MainframeEvent;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.presentation.PresentationFrameExtender;
import com.syrobex.viewer.presentation.PresentationStateManager;

import java.util.EventObject;

class PresentationEventListener implements EventListener {

    final AdvancedVisualizationFrameExtender owner;

    PresentationEventListener(AdvancedVisualizationFrameExtender extender) {
        owner = extender;
    }

    @Override
    public void eventReceived(EventObject obj) {
        // Other event types and frames without a presentation manager are ignored; each accepted
        // event adds a new pair of registrations.
        if (!(obj instanceof MainframeEvent)) {
            return;
        }
        final ViewingFrame w = ((MainframeEvent)obj).getMainframe();
        final PresentationStateManager pm = PresentationFrameExtender.getPresenter(w);
        if (pm == null) {
            return;
        }
        pm.getStateStore().register(new FoviaSeriesMerger(w));
        pm.getSelectionStore().addParser(new PresentationAssociatorFactory(w));
    }

}
