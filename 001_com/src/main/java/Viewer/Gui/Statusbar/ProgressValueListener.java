/*
 * Forwards each new ProgressValue from the status model to the view, which sets it on the progress
 * bar, whose range is 0 to 100.
 */
package Viewer.Gui.Statusbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ProgressValueListener implements PropertyChangeListener
{
    final MainFrameStatusBarView view;

    ProgressValueListener(MainFrameStatusBarView view) {
        this.view = view;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        view.setProgressValue((Integer) evt.getNewValue());
    }
}
