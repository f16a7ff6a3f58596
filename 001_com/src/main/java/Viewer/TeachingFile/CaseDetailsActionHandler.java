/*
 * Handles only the TOGGLE_CASE_DETAILS command: it flips the viewer's case-details visibility,
 * then refreshes the action's selected state so the menu and toolbar match. Other commands are
 * ignored.
 */
package Viewer.TeachingFile;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class CaseDetailsActionHandler extends AbstractActionHandler
{
    final CaseDetailsExtender owner;

    CaseDetailsActionHandler(CaseDetailsExtender context)
    {
        owner = context;
    }

    @Override
    public void executeAction(ActionEvent actionEvent)
    {
        if ("TOGGLE_CASE_DETAILS".equals(actionEvent.getActionCommand()))
        {
            owner.getCaseController().toggleDetailsVisibility();
            owner.refreshSelectedState();
        }
    }
}
