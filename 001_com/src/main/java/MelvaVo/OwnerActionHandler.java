package MelvaVo;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

/**
 * Runs the owner's print of the current series when triggered.
 */
class OwnerActionHandler extends AbstractActionHandler
{

    final PrintMenuExtender owner;

    OwnerActionHandler(PrintMenuExtender owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void executeAction(ActionEvent event)
    {
        owner.printCurrentSeries();
    }
}
