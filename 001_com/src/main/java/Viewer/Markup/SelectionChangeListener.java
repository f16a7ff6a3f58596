/*
 * Property listener on one tool action that copies that action's properties onto the extender's
 * mouse-mode action while both carry the same action command.
 */
package Viewer.Markup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

class SelectionChangeListener implements PropertyChangeListener {
    final Action action;
    final MarkupFrameExtender frameExtender;

    SelectionChangeListener(MarkupFrameExtender frameExtender, Action action) {
        this.frameExtender = frameExtender;
        this.action = action;
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertychangeevent) {
        // Any property change triggers the copy, not only selection; the compare needs a non-null
        // ActionCommandKey on this action.
        if (action.getValue("ActionCommandKey").equals(frameExtender.mouseModeAction.getValue("ActionCommandKey"))) {
            MarkupFrameExtender.applyActionProperties(frameExtender.mouseModeAction, action,
                    frameExtender.frame.getToolBar());
        }
    }
}
