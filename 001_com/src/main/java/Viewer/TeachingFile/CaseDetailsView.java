/*
 * Thin wrapper that owns a CaseDetailsDisplayPanel, hands it out as the Swing component, and
 * forwards the show and clear calls to it unchanged.
 */
package Viewer.TeachingFile;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.lib.guiutilities.actions.ActionHandler;

import javax.swing.JComponent;

public class CaseDetailsView
{

    CaseDetailsView(ActionHandler actionHandler)
    {
        detailsPanel = new CaseDetailsDisplayPanel(actionHandler);
    }

    JComponent getComponent()
    {
        return detailsPanel;
    }

    void refresh()
    {
        // Refreshing empties the panel, removing both the mode buttons and the details.
        detailsPanel.clearDetails();
    }

    void showCaseInMode(TeachingCase aCase, CaseViewerMode mode)
    {
        detailsPanel.showCaseInMode(aCase, mode);
    }

    void showCase(TeachingCase aCase)
    {
        detailsPanel.showCase(aCase);
    }

    private CaseDetailsDisplayPanel detailsPanel;
}
