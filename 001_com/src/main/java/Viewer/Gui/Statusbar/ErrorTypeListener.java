/*
 * Passes each new Error value from the status model to the view, which swaps the error button's
 * icon and tool tip to match.
 */
package Viewer.Gui.Statusbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ErrorTypeListener implements PropertyChangeListener
{
    final MainFrameStatusBarView view;

    ErrorTypeListener(MainFrameStatusBarView view) {
        this.view = view;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        view.updateErrorIcon((MainFrameStatusModel.ErrorType) evt.getNewValue());
    }
}
