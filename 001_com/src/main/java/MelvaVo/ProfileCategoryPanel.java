/*
 * Shows one profile list per category, general on top and layout below, and reloads them together.
 * Each list is given the same ProfileRefreshController that runs reloads, and stopRefresh cancels
 * that controller's current task. A reload empties every list, fetches all profiles once in the
 * background, and RetrieveProfilesCallback then splits the result by category across the entries
 * of categoryPanels.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceKeys;
import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.userprofile.Category;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class ProfileCategoryPanel extends JPanel
{
    /**
     * Maps each Category to its ProfileListPanel; filled by createCategoryPanel and read by the
     * retrieve callback to hand out results or the not-available state.
     */
    Map categoryPanels = new HashMap();

    private final ProgressBarPanel profileList;

    final ProfileAccessor profileSource;

    private final ProfileRefreshController refreshController;

    public ProfileCategoryPanel(final ProfileAccessor profileSource_, final ProgressBarPanel profileList_)
    {
        super();

        profileSource = profileSource_;
        profileList = profileList_;
        // Must be built before the createCategoryPanel calls below, because each list panel is
        // handed this controller; moved later, they would receive null.
        refreshController = new ProfileRefreshController(profileSource, profileList);
        // Lets the progress panel's start and finish events enable or disable every list through
        // setAllEnabled.
        profileList.addListener(new ProfileCategoryCallback(this));

        final int spacing = 10;
        setLayout(new GridBagLayout());

        // Both cells fill with weights of 1 and 1, so the two lists share the height evenly, each
        // with 10-pixel insets all round.
        add(createCategoryPanel(Viewer.Preferences.PreferenceKeys.generalCategory, profileSource),
                new GridBagBuilder().setLocation(0, 0).setAnchor(GridBagConstraints.NORTH).setFill(
                        GridBagConstraints.BOTH, 1, 1).setInsets(spacing, spacing, spacing, spacing).setSize(1, 1)
                        .getConstraints());

        add(createCategoryPanel(Viewer.Preferences.PreferenceKeys.layoutCategory, profileSource),
                new GridBagBuilder().setLocation(0, 1).setAnchor(GridBagConstraints.SOUTH).setFill(
                        GridBagConstraints.BOTH, 1, 1).setInsets(spacing, spacing, spacing, spacing).setSize(1, 1)
                        .getConstraints());
    }

    public void stopRefresh()
    {
        refreshController.cancelCurrent();
    }

    final void setAllEnabled(final boolean enabled)
    {
        for (final Iterator iterator = categoryPanels.values().iterator(); iterator.hasNext();)
        {
            final ProfileListPanel categoryPanel = (ProfileListPanel)iterator.next();
            categoryPanel.setPanelEnabled(enabled);
        }
    }

    private JPanel createCategoryPanel(final Category category, final ProfileAccessor profileSource_)
    {
        final ProfileListPanel categoryPanel = new ProfileListPanel(profileSource_, category, refreshController);
        categoryPanels.put(category, categoryPanel);
        applyTitledBorder(category, categoryPanel);
        return categoryPanel;
    }

    private void applyTitledBorder(final Category category, final JPanel categoryPanel)
    {
        // The title is the category name followed by " Profiles", drawn in a 14-point variant of
        // the panel's font.
        final TitledBorder titledBorder = new TitledBorder(category.getName() + " Profiles");
        titledBorder.setTitleFont(categoryPanel.getFont().deriveFont(14.0f));
        categoryPanel.setBorder(titledBorder);
    }

    public void reloadProfiles()
    {
        final RetrieveProfilesTask retrieveProfilesTask = new RetrieveProfilesTask(this);
        final RetrieveProfilesCallback retrieveProfilesCallback = new RetrieveProfilesCallback(this);
        // Lists are emptied before the fetch starts so earlier entries are not shown while it
        // runs; the callback refills them per category or marks them not available.
        for (final Iterator iterator = categoryPanels.values().iterator(); iterator.hasNext();)
        {
            ((ProfileListPanel)iterator.next()).clearProfiles();
        }
        refreshController.runTask(retrieveProfilesTask, retrieveProfilesCallback);
    }
}
