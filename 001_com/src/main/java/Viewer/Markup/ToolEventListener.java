package Viewer.Markup;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ComponentSourceEvent;
import Viewer.Event.PreferencesEvent;

import java.util.EventObject;

/**
 * Reselects the stored default tool when preferences change (only while no tool interaction is active)
 * or when the component source changes.
 */
class ToolEventListener implements EventListener {
    final MeasurementToolHandler handler;

	ToolEventListener(MeasurementToolHandler handler) {
        this.handler = handler;
    }

    @Override
    public void eventReceived(EventObject event) {
        if (event instanceof PreferencesEvent) {
            if (!handler.frame.getStackingSession().isInteractionActive()) {
                handler.selectToolByPreferenceId(handler.getDefaultToolPreferenceId());
            }
        } else if (event instanceof ComponentSourceEvent) {
            handler.selectToolByPreferenceId(handler.getDefaultToolPreferenceId());
        }
    }
}
