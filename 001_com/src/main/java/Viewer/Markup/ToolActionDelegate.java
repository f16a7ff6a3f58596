/*
 * Action behind mouse mode; performing it only passes the event on to the extender's shared
 * actionHandler.
 */
package Viewer.Markup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToolActionDelegate extends AbstractAction {
    final MarkupFrameExtender markupFrameExtender;

    ToolActionDelegate(MarkupFrameExtender markupFrameExtender) {
        super();
        this.markupFrameExtender = markupFrameExtender;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        markupFrameExtender.actionHandler.handle(actionevent);
    }
}
