/*
 * Swing panel that lists the profiles of one category and drives use, clone, delete and reset on
 * them. A ProfileListModel backs a WatermarkList, and a selection listener keeps the button panel
 * in step with the selected item. Each button action reads the selection, asks for confirmation
 * where needed and calls one of the panel's operation methods. Each operation pairs a background
 * task with a callback and gives both to the ProfileRefreshController. Callbacks come back into
 * selectItem, listModel or handleError, while setProfiles routes list updates through the event
 * queue, after which refresh reselects the category's active profile.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.ValidatingInputDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GenericListCellRenderer;

import Viewer.Util.Log;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Panel displaying available profiles and buttons to manipulate them.
 */
class ProfileListPanel extends JPanel
    {
    /**
     * Watermark text that showNotAvailable puts on the emptied list when profiles cannot be shown,
     * including after any failed operation.
     */
    final static String profileListUnavailableText = "Profile list not available";

    /** Model for the list of profiles. */
    final ProfileListModel listModel;
    /** List presenting available profiles to the user. */
    final WatermarkList profileList;
    /** Panel with profile manipulation buttons. */
    private final ProfileButtonPanel buttonPanel;
    /** User profile client for manipulating profiles. */
    final ProfileAccessor manager;
    /** Profile category for which this list was created. */
    final Category category;
    /** Object responsible for asynchronous service calls. */
    private final ProfileRefreshController taskRunner;

    /** Warning icon displayed in clone dialog. */
    private final static ImageIcon warningIcon = IconLoader.loadScaledIcon("warning.png", 15, 15);

    /**
      * Constructor.
      * @param manager - accessor for profiles
      * @param category - profile category handled by this panel
      * @param taskRunner - controller responsible for asynchronous operations
      */
    public ProfileListPanel(ProfileAccessor manager, Category category,
            ProfileRefreshController taskRunner)
        {
        // The actions and the selection listener created below all reach the model, list, manager
        // and selection through this panel.
        this.manager = manager;
        this.category = category;
        this.taskRunner = taskRunner;

        setLayout(new BorderLayout());
        this.listModel = new ProfileListModel();
        this.profileList = new WatermarkList(listModel);
        // With single selection, getSelectedItem names at most one profile, which is what every
        // button action works on.
        this.profileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.profileList.addListSelectionListener(new ProfileListSelectionListener(this));

        JButton useButton = new JButton("Use Profile");
        JButton cloneButton = new JButton("Clone");
        JButton deleteButton = new JButton("Delete");
        JButton resetButton = new JButton("Reset");

        // Whether each button is enabled is decided by ProfileButtonPanel.updateForProfile, called
        // with the selected item or null.
        buttonPanel = new ProfileButtonPanel(useButton, cloneButton, deleteButton, resetButton);

        // Each action keeps a reference to this panel and does nothing if no item is selected when
        // it fires.
        useButton.addActionListener(new UseProfileAction(this));
        cloneButton.addActionListener(new CloneProfileAction(this));
        deleteButton.addActionListener(new DeleteProfileAction(this));
        resetButton.addActionListener(new ResetProfileAction(this));

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // The list panel goes in the grid cell at 0,0, filling in both directions, and the button
        // panel goes in the cell at 1,0, filling vertically only.
        panel.add(createListPanel(profileList),
                new GridBagBuilder().
                    setLocation(0,0).
                    setAnchor(GridBagConstraints.WEST).
                    setFill(GridBagConstraints.BOTH, 1, 1).
                    setInsets(10,10,10,10).
                    setSize(1,5).
                    getConstraints());

        panel.add(buttonPanel,
                new GridBagBuilder().
                    setLocation(1,0).
                    setAnchor(GridBagConstraints.EAST).
                    setFill(GridBagConstraints.VERTICAL, 0, 1).
                    setInsets(10,5,10,10).
                    setSize(1,1).
                    getConstraints());

        add(panel, BorderLayout.CENTER);
        }

    /**
      * Displays dialog where new profile name is entered.
      */
    void showCloneDialog(ProfileIdentifier identifier, RoamingTemplateIdentifier templateIdentifier)
        {
        // The validator is built on listModel, so it checks entries against the profiles currently
        // listed.
        AttributeValueValidator validator = new AttributeValueValidator(listModel);

        // The suggested name is derived by TemplateNames from the source profile name and all
        // names already in the list.
        String initialText = TemplateNames.copyNameForTemplate(
                identifier.getProfileName(), listModel.getProfileNames());

        // The enclosing window is cast to JDialog, so the panel must sit inside a JDialog; any
        // other window type throws ClassCastException here.
        ValidatingInputDialog dialog = new ValidatingInputDialog(
                (JDialog)SwingUtilities.windowForComponent(this), true, "Clone Profile",
                "Enter new profile name: ", "Create profile", initialText, warningIcon, validator);
        dialog.setSize(new Dimension(400, 150));
        dialog.setResizable(false);
        // A null answer starts no clone; otherwise the name is trimmed before it reaches
        // CreateTemplateTask.
        String name = dialog.askValue();
        if (name != null)
            cloneProfile(name.trim(), identifier, templateIdentifier);
        }

    /**
      * Sets profiles for display.
      * @param profiles - collection of available profiles
      */
    public void setProfiles(ProfileIdentifierCollection profiles)
        {
        // The list is not changed here; RefreshProfilesRunnable does the update when
        // EventQueueUtilities.invokeNowOrLater runs it.
        EventQueueUtilities.invokeNowOrLater(new RefreshProfilesRunnable(this, profiles));
        }

    /**
      * Clears the panel.
      */
    public void clearProfiles()
        {
        // An empty collection takes the same path as real data, so refresh still asks the manager
        // for the active profile.
        setProfiles(new ProfileIdentifierCollection());
        }

    /**
      * Displays "not available" text instead of available profiles.
      */
    void showNotAvailable()
        {
        // Clearing first empties the list so that only the watermark text is shown.
        clearProfiles();
        setEmptyMessage(profileListUnavailableText);
        }

    /**
      * Runs a task in background.
      */
    private void runInBackground(String description, TaskCallableBase task, TemplateResultCallback callback)
        {
        // Single route for all four profile operations: each passes a task and a callback, both
        // constructed with this panel.
        taskRunner.runRefresh(description, task, callback);
        }

    /**
      * Deletes given profile asynchronously.
      */
    void deleteProfile(ProfileIdentifier identifier)
        {
        // Unlike reset and activate, the delete callback is given no identifier.
        runInBackground("Deleting profile...", new DeleteProfileTask(this, identifier),
                new DeleteProfileCallback(this));
        }

    /**
      * Clones given profile asynchronously.
      */
    private void cloneProfile(String name, ProfileIdentifier identifier,
            RoamingTemplateIdentifier templateIdentifier)
        {
        // The task gets the source profile, its template and the new name; CloneProfileCallback
        // casts the task result to ProfileIdentifier and selects that profile's list item.
        runInBackground("Cloning profile...", new CreateTemplateTask(
                this, identifier, templateIdentifier, name),
                new CloneProfileCallback(this));
        }

    /**
      * Resets given profile asynchronously.
      */
    void resetProfile(ProfileIdentifier identifier)
        {
        // ResetProfileTask performs the reset through the manager's checkProfile; on success the
        // callback selects the same identifier again.
        runInBackground("Reseting profile...", new ResetProfileTask(this, identifier),
                new ResetProfileCallback(this, identifier));
        }

    /**
      * Activates given profile asynchronously.
      */
    final void activateProfile(ProfileIdentifier identifier)
        {
        // On success the callback marks the identifier in listModel; on failure handleError puts
        // the panel into the not-available state.
        runInBackground("Activating profile...", new ActivateProfileTask(this, identifier),
                new ActivateProfileCallback(this, identifier));
        }

    /**
      * Updates buttons based on selected item.
      */
    void updateButtons(ProfileListItem item)
        {
        // Accepts null, which selectItem and setPanelEnabled pass when no item applies.
        buttonPanel.updateForProfile(item);
        }

    /**
      * Returns selected item.
      */
    final ProfileListItem getSelectedItem()
        {
        // Returns null when nothing is selected; the cast assumes the list model holds only
        // ProfileListItem values.
        return (ProfileListItem)profileList.getSelectedValue();
        }

    Category getCategory()
        {
        return category;
        }

    /**
      * Selects given item in list.
      */
    void selectItem(ProfileListItem item)
        {
        // Clearing first means an item that is not in the list leaves nothing selected, because
        // setSelectedValue selects nothing when the value is not found.
        profileList.clearSelection();
        if (item == null)
            {
            // Buttons are reset directly for null, because clearSelection fires the listener only
            // if something was selected.
            updateButtons(null);
            return;
            }
        // Passing true scrolls the list to the item, and the selection listener then updates the
        // buttons for it.
        profileList.setSelectedValue(item, true);
        }

    /**
      * Displays confirmation dialog for profile delete.
      */
    final int confirmDelete(ProfileListItem item)
        {
        // Delete is both the first option and the initial choice; callers compare the returned
        // value with YES_OPTION.
        Object[] options = { "Delete", "Cancel" };
        // Example: for a profile named Alpha the message reads: Are you sure you want to delete
        // the "Alpha" profile ?
        String profileName = item.getProfileIdentifier().getProfileName();
        return  MultiMonitorOptionDialog.showOptionDialog(
                SwingUtilities.getWindowAncestor(this),
                "Are you sure you want to delete the \""
                        + profileName + "\" profile ?",
                "Delete profile \"" + profileName + "\" ?",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);
        }

    /**
      * Displays confirmation dialog for profile reset.
      */
    final int confirmReset(ProfileListItem item)
        {
        Object[] options = { "Reset Profile", "Cancel" };
        String profileName = item.getProfileIdentifier().getProfileName();
        StringBuffer buffer = new StringBuffer();
        RoamingTemplateIdentifier identifier = item.getTemplateIdentifier();
        // The template name appears only when the item has a template; for profile Alpha with
        // template Base the message ends: reset the "Alpha" profile to the "Base" template values?
        if (identifier != null)
            {
            buffer.append("Are you sure you want to reset the \"");
            buffer.append(profileName);
            buffer.append("\" profile to the \"");
            buffer.append(identifier.getTemplateName());
            buffer.append("\" template values?");
            }
        else
            {
            buffer.append("Are you sure you want to reset the \"");
            buffer.append(profileName);
            buffer.append("\" profile?");
            }

        return  MultiMonitorOptionDialog.showOptionDialog(
                SwingUtilities.getWindowAncestor(this),
                buffer.toString(),
                "Reset profile \"" + profileName + "\"?",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);
        }

    /**
     * Also sets the generic cell renderer on the list, and wraps it in a scroll pane in the centre
     * of a BorderLayout so it grows with its grid cell.
     */
    private JPanel createListPanel(JList list)
        {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        list.setCellRenderer(new GenericListCellRenderer());
        panel.add(new JScrollPane(list), BorderLayout.CENTER);

        return panel;
        }

    /**
      * Enables and disables panel based on given flag.
      */
    public void setPanelEnabled(boolean aFlag)
        {
        profileList.setEnabled(aFlag);
        // Disabling sets the buttons as if nothing were selected while the list keeps its
        // selection; enabling restores them from that selection.
        buttonPanel.updateForProfile(aFlag ? getSelectedItem() : null);
        }

    /**
     * Called in case of an exception. Displays exception dialog and sets panel
     * to default, "not available" state.
     */
    void handleError(String message, Exception ex)
        {
        // Logs first and then shows the error dialog, so the failure is logged even if the dialog
        // cannot be shown.
        Log.exception(message, ex);
        MultiMonitorOptionDialog.showMessageDialog(
            SwingUtilities.windowForComponent(this),
            message, "Roaming Profile Error",
            JOptionPane.ERROR_MESSAGE);
        // Every failed operation empties the list, so the profiles must be loaded again through
        // setProfiles.
        showNotAvailable();
        updateButtons(getSelectedItem());
        }

    void setEmptyMessage(String message)
        {
        profileList.setWatermark(message);
        }

    public void refresh()
        {
        // The manager is asked for the category's active profile on every call. If findItem
        // returns null, selectItem clears the selection and updates the buttons for null.
        ProfileIdentifier activeProfile = manager.getActiveProfile(category);
        listModel.selectProfile(activeProfile);
        selectItem(listModel.findItem(activeProfile));
        }
    }
