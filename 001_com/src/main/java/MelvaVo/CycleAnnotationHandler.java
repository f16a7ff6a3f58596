/*
 * Action behind CYCLE-ANNOTATIONS. When the menu's tools are enabled, it asks the handler to show
 * the currently selected tool; otherwise it does nothing.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

class CycleAnnotationHandler implements ActionHandler
{
    final AnnotationToolsMenu owner;

    @Override
    public void handle(ActionEvent ae)
    {
        if (this.owner.isToolsEnabled())
        {
            this.owner.getHandler().showTool(this.owner.getSelectedToolId());
        }
    }

    CycleAnnotationHandler(AnnotationToolsMenu owner)
    {
        this.owner = owner;
    }

};
