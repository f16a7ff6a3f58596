/*
 * Delivers a full profile fetch to the category panel. On success each list gets the profiles of
 * its own category; on failure an error dialog is shown and every list is marked not available;
 * handleFinally calls start() on the reporter.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;

import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class RetrieveProfilesCallback extends TaskListenerBase
{
    final ProfileCategoryPanel panel;

    RetrieveProfilesCallback(final ProfileCategoryPanel panel_)
    {
        panel = panel_;
    }

    @Override
    public void handleException(final Exception e)
    {
        MultiMonitorOptionDialog.showMessageDialog(SwingUtilities.windowForComponent(panel),
                "Error retrieving profile list: " + ProfileErrorMessages.describeProfileError(e), "Roaming Profile Error",
                JOptionPane.ERROR_MESSAGE);
        for (final Iterator iterator = panel.categoryPanels.values().iterator(); iterator.hasNext();)
        {
            final ProfileListPanel categoryPanel = (ProfileListPanel)iterator.next();
            categoryPanel.showNotAvailable();
        }
    }

    @Override
    public void handleSuccess(final Object result)
    {
        // The result is the object returned by getAllProfiles in RetrieveProfilesTask; one
        // collection is filtered once for each category list.
        final ProfileIdentifierCollection profileIdentifierCollection = (ProfileIdentifierCollection)result;
        for (final Iterator iterator = panel.categoryPanels.values().iterator(); iterator.hasNext();)
        {
            final ProfileListPanel categoryPanel = (ProfileListPanel)iterator.next();
            categoryPanel.setProfiles(profileIdentifierCollection.filterByCategory(categoryPanel.getCategory()));
        }
    }

    @Override
    public void handleFinally()
    {
        // start() runs here as well as in the task's finally block, after either success or error
        // handling.
        getReporter().start();
    }
}
