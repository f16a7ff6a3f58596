/*
 * Forwards each new IndeterminateProgress value from the status model to the view, switching the
 * progress bar between indeterminate and determinate display.
 */
package Viewer.Gui.Statusbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class IndeterminateProgressListener implements PropertyChangeListener
{
    final MainFrameStatusBarView view;

    IndeterminateProgressListener(MainFrameStatusBarView view) {
        this.view = view;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        view.setIndeterminate((Boolean) evt.getNewValue());
    }
}
