/*
 * Action handler that forwards every action event, whatever its command, to printCurrentView() on
 * the PrintMenuExtender it was built with.
 */
package MelvaVo;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class ReconnectAction extends AbstractActionHandler
{

    final PrintMenuExtender owner;

    ReconnectAction(PrintMenuExtender owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void executeAction(ActionEvent event)
    {
        owner.printCurrentView();
    }
}
