/*
 * Turns a mouse press and release into start and end StackingSessionEvents for one view. The
 * events are fired on the frame with this adapter as their source.
 */
package MelvaVo;

import Viewer.Event.StackingSessionEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ViewMouseAdapter extends MouseAdapter
{
    final BaseViewerFrame frame;
    final ImageView view;
    
    ViewMouseAdapter(final BaseViewerFrame frame, final ImageView view) {
        super();
        this.frame = frame;
        this.view = view;
    }
    
    @Override
    public void mousePressed(final MouseEvent mouseEvent) {
        // true marks the start of a session; CineStackingSessionListener pauses a playing view when it
        // receives this.
        this.frame.fireEvent(new StackingSessionEvent(this, this.view, true));
    }
    
    /**
     * false ends the session. CineStackingSessionListener then sets playing to true for a
     * presenter that reports isReversed.
     */
    @Override
    public void mouseReleased(final MouseEvent mouseEvent) {
        this.frame.fireEvent(new StackingSessionEvent(this, this.view, false));
    }
}
