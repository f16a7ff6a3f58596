/*
 * Forwards each new PixelValue string from the status model to the view, which shows it as the
 * text of the pixel value label.
 */
package Viewer.Gui.Statusbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PixelValueListener implements PropertyChangeListener
{
    final MainFrameStatusBarView view;

    PixelValueListener(MainFrameStatusBarView view) {
        this.view = view;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        view.setPixelValue((String) evt.getNewValue());
    }
}
