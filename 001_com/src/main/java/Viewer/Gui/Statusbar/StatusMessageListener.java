/*
 * Forwards each new StatusMessage string from the status model to the view, which puts it in the
 * version label and shows that label in the center panel.
 */
package Viewer.Gui.Statusbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class StatusMessageListener implements PropertyChangeListener
{
    final MainFrameStatusBarView view;

    StatusMessageListener(MainFrameStatusBarView view) {
        this.view = view;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        view.setStatusMessage((String) evt.getNewValue());
    }
}
