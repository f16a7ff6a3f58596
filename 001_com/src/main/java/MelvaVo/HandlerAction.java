/*
 * Swing action that passes every press straight to an ActionHandler; whoever creates it fills in
 * the name, icon and other properties.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HandlerAction extends AbstractAction
{
    final ActionHandler handler;
    final ViewingToolBarFactory owner;

    HandlerAction(ViewingToolBarFactory factory, ActionHandler actionhandler)
    {
        super();
        owner = factory;
        handler = actionhandler;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        handler.handle(event);
    }

}
