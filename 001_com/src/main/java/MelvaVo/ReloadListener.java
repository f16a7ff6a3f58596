/*
 * Event listener that makes the sync controller resynchronise its views on each event. Events that
 * arrive while the controller's frame has no viewing area are skipped.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class ReloadListener implements EventListener
{
    final CineSyncController controller;
    
    ReloadListener(final CineSyncController controller) {
        super();
        this.controller = controller;
    }
    
    @Override
    public void eventReceived(final EventObject eventObject) {
        if (this.controller.frame.getViewingArea() == null) {
            return;
        }
        this.controller.syncViews();
    }
}
