/*
 * Frame listener that, for any event it gets, enables or disables the extender's markup tools by
 * whether the frame's stacking session is available.
 */
package Viewer.Markup;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class MarkupEnabledListener implements EventListener {
    final MarkupFrameExtender frameExtender;

    MarkupEnabledListener(MarkupFrameExtender frameExtender) {
        this.frameExtender = frameExtender;
    }

    @Override
    public void eventReceived(EventObject eventobject) {
        frameExtender.setToolsEnabled(frameExtender.frame.getStackingSession().isAvailable());
    }
}
