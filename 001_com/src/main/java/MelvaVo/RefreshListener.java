/*
 * Event listener that asks the sync controller to schedule a refresh. Events that arrive while the
 * controller's frame has no viewing area are ignored.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class RefreshListener implements EventListener
{
    final CineSyncController controller;
    
    RefreshListener(final CineSyncController controller) {
        super();
        this.controller = controller;
    }
    
    @Override
    public void eventReceived(final EventObject eventObject) {
        if (this.controller.frame.getViewingArea() == null) {
            return;
        }
        this.controller.scheduleRefresh();
    }
}
