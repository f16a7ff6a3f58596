/*
 * Forwards each new ProgressToolTipText string from the status model to the view, which sets it as
 * the progress bar's tool tip.
 */
package Viewer.Gui.Statusbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ProgressToolTipListener implements PropertyChangeListener
{
    final MainFrameStatusBarView view;

    ProgressToolTipListener(MainFrameStatusBarView view) {
        this.view = view;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        view.setProgressToolTipText((String) evt.getNewValue());
    }
}
