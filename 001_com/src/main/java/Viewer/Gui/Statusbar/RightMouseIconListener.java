/*
 * Forwards each new RightMouseIcon value from the status model to the view, which scales the icon
 * to the current resolution before showing it.
 */
package Viewer.Gui.Statusbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;

class RightMouseIconListener implements PropertyChangeListener {
    final MainFrameStatusBarView view;

    RightMouseIconListener(MainFrameStatusBarView view) {
        this.view = view;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        view.setRightMouseIcon((Icon) evt.getNewValue());
    }
}
