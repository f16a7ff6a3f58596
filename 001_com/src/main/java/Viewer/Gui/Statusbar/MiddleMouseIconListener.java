/*
 * Forwards each new MiddleMouseIcon value from the status model to the view, which scales the icon
 * to the current resolution before showing it.
 */
package Viewer.Gui.Statusbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;

class MiddleMouseIconListener implements PropertyChangeListener
{
    final MainFrameStatusBarView view;

    MiddleMouseIconListener(MainFrameStatusBarView view) {
        this.view = view;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        view.setMiddleMouseIcon((Icon) evt.getNewValue());
    }
}
