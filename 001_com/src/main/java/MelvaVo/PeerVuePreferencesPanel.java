/*
 * Preferences page for PeerVue that adds a combo box for choosing the default qiVue workspace. The
 * combo is filled from the launcher's parsed entries. A warning appears when the settings are
 * incomplete or no workspace exists. After a save, the chosen entry is written both to the
 * settings and to the launcher.
 */
package MelvaVo;

import Viewer.Preferences.PreferencesWarningPanel;
import Viewer.Session.ViewerSession;

import javax.swing.JComboBox;

public class PeerVuePreferencesPanel extends TraumaCadPreferencesPage
{
    private static final String NOT_CONFIGURED_MESSAGE =
            "The PeerVue integration is not properly configured. Please contact your PACS Administrator.";
    private static final String DEFAULT_WORKSPACE_LABEL = "Default Work Space";
    private JComboBox workspaceCombo;
    private PreferencesWarningPanel messageDialog;


    public PeerVuePreferencesPanel(ViewerSession session, PeerVueSettings feature, QiVueLauncher provider)
    {
        super(session, feature, provider);
    }


    @Override
    protected void addExtraFields()
    {
        final QiVueLauncher launcher = (QiVueLauncher)provider;
        populateWorkspaces(launcher);
        messageDialog = new PreferencesWarningPanel(this);
        // An empty combo means the launcher loaded no workspace, and this is treated the same as
        // unconfigured settings.
        if(!settings.isConfigured() || workspaceCombo.getItemCount() == 0)
        {
            messageDialog.showMessage(NOT_CONFIGURED_MESSAGE);
        }
    }


    @Override
    protected void afterSave()
    {
        saveSelection((PeerVueSettings)settings, (QiVueLauncher)provider);
    }


    private void populateWorkspaces(QiVueLauncher launcher)
    {
        final QiSpaceEntry[] workspaces = launcher.getItems();
        workspaceCombo = new JComboBox(workspaces);
        // Preselects the launcher's current default, which is null when no entries were loaded.
        workspaceCombo.setSelectedItem(launcher.getDefaultItem());
        addLabeledRow(DEFAULT_WORKSPACE_LABEL, workspaceCombo);
    }


    private void saveSelection(final PeerVueSettings feature, final QiVueLauncher launcher)
    {
        // With nothing selected the index is -1 and getItemAt returns null. In that case the
        // stored default id becomes an empty string and the launcher's default is left unchanged.
        final int selectedIndex = workspaceCombo.getSelectedIndex();
        final QiSpaceEntry selected = (QiSpaceEntry)workspaceCombo.getItemAt(selectedIndex);
        feature.setDefaultQiSpaceId(selected != null ? selected.id : "");
        if(null != selected)
        {
            launcher.setDefaultItem(selected);
        }
    }
}
