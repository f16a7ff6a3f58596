/*
 * Listener that, on each event it receives, enables the frame's layout only while spine labeling
 * is visible for the selected series view.
 */
package Viewer.Session;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class DataChangeListener implements EventListener {
    final LinkedStackingSession session;

    DataChangeListener(final LinkedStackingSession session) {
        this.session = session;
    }

    @Override
    public void eventReceived(final EventObject eventObject) {
        this.session.mainframe.setLayoutEnabled(this.session.isSpineLabelingVisible());
    }
}
