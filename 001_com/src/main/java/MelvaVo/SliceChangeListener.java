/*
 * Passes the view's current slice index to the player as its frame index, so scrolling the view
 * moves the player. Events are dropped when no player is set, when they come from another view, or
 * when the slice display is empty.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class SliceChangeListener implements EventListener
{
    final CineController controller;
    
    SliceChangeListener(final CineController controller) {
        super();
        this.controller = controller;
    }
    
    @Override
    public void eventReceived(final EventObject eventObject) {
        if (this.controller.listener == null) {
            return;
        }
        // The check compares object identity. The listener sits on the shared mainframe, so events
        // for every view arrive here.
        if (eventObject.getSource() != this.controller.view) {
            return;
        }
        if (this.controller.view.getSliceDisplay().isEmpty()) {
            return;
        }
        final int currentIndex = this.controller.view.getSliceDisplay().getSliceDisplayModel().getCurrentIndex();
        this.controller.listener.setFrameIndex(currentIndex);
    }
}
