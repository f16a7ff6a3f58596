/*
 * Forwards each new ProgressText string from the status model to the view, which shows it as the
 * string painted on the progress bar.
 */
package Viewer.Gui.Statusbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ProgressTextListener implements PropertyChangeListener
{
    final MainFrameStatusBarView view;

    ProgressTextListener(MainFrameStatusBarView view) {
        this.view = view;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        view.setProgressText((String) evt.getNewValue());
    }
}
