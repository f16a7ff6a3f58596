/*
 * Holds the qiVue workspaces parsed from the PeerVue settings and turns each one into an action
 * shared by a menu and a tool bar popup. Choosing an entry records it in selectedLaunchItem and
 * re-dispatches the event as an external viewer launch. When addVendorParameters builds the query,
 * it reads and clears that selection. It adds the module, user, accession, workspace and UTC time
 * as one AES-encrypted Base64 parameter. When the feature is enabled, the constructor also
 * registers a PeerVueEventListener on the session and the frame.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MinimalMenuInterface;

import ObdaTra.UriBuilder;

import Viewer.Event.MainframeOrderEvent;
import Viewer.Event.WorkflowVisibilityEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.DataOrderEvent;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.security.AESEncryption;
import com.syrobex.tools.lib.security.EncryptionException;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * Creates the menu and tool bar items for launching qiVue workspaces and forwards order events to PeerVue.
 */
class QiVueLauncher extends QiVueAction
{
    private static final String QI_SPACE_NAME_PARAM = "qiSpaceName";
    /**
     * Null when the feature was disabled at construction; in that case no order events from this
     * frame reach PeerVue.
     */
    private final EventListener eventListener;
    private final Action launchAction = ToolBarButton.createDropDownAction("Launch qiVue Workspace");
    private final WorkspaceMenu workspaceMenu = new WorkspaceMenu("qiVue Workspace");
    private final JMenu launchMenu;
    /**
     * The entry picked by the last executeAction, kept only until the next addVendorParameters
     * call consumes it.
     */
    private QiSpaceEntry selectedLaunchItem = null;
    /**
     * Fallback entry for launches whose command names no entry; it stays null only when no
     * workspaces could be loaded.
     */
    private QiSpaceEntry defaultItem = null;
    private final QiSpaceEntry[] items;
    private final Action[] itemActions;
    /**
     * Captured once at construction, so PeerVueCommunicator must already be initialized when a
     * launcher is created.
     */
    private final AESEncryption aesEncryption = PeerVueCommunicator.getEncryptor();


    public QiVueLauncher(PeerVueSettings feature, ViewingFrame frame)
    {
        super(feature, frame);
        if(feature.isEnabled())
        {
            eventListener = createEventListener();
            // Data order events come from the session, while main-frame order and visibility
            // events come from the frame; one listener handles all three.
            frame.getSession().addEventListener(DataOrderEvent.class, eventListener);
            frame.addEventListener(MainframeOrderEvent.class, eventListener);
            frame.addEventListener(WorkflowVisibilityEvent.class, eventListener);
        }
        else
        {
            eventListener = null;
        }

        // loadItems also sets the default entry through setDefaultItem, which updates the tooltip
        // of the superclass action.
        items = loadItems(feature);
        itemActions = createItemActions(items);

        // The drop-down action starts disabled until updateEnabled switches it.
        updateLaunchAction(false);
        launchMenu = new JMenu(getAction());
    }


    private Action[] createItemActions(QiSpaceEntry[] ips)
    {
        final Action[] actions = new Action[ips.length];
        int i = 0;
        for(QiSpaceEntry item : ips)
        {
            final Action action = ActionBuilder.createMenuItemAction(item.id, item.name,
                    ViewerIconLoader.loadIcon("null.png"), 0, null, false, this);
            actions[i++] = action;
            // Each action goes into the tool bar popup here and into launchMenu when addToMenu
            // runs, so both show the same action objects.
            workspaceMenu.add(action);
        }
        return actions;
    }


    QiSpaceEntry[] getItems()
    {
        return items;
    }


    QiSpaceEntry getDefaultItem()
    {
        return defaultItem;
    }


    void setDefaultItem(QiSpaceEntry item)
    {
        // Callers must pass a non-null entry; with assertions disabled, a null would fail when its
        // name is read below.
        assert item != null;
        defaultItem = item;
        getAction().putValue(Action.SHORT_DESCRIPTION, "Launch qiVue [" + defaultItem.name + "]");
    }


    @Override
    public void executeAction(ActionEvent event)
    {
        final String actionCommand = event.getActionCommand();
        try
        {
            // The action command is matched against entry ids. A command that matches none falls
            // back to the default, which is null when no workspaces were loaded.
            selectedLaunchItem = findItemByName(items, actionCommand);
            assert defaultItem != null;
            selectedLaunchItem = selectedLaunchItem == null ? defaultItem : selectedLaunchItem;
            // The launch itself is done by the superclass, under the fixed command
            // LAUNCH-EXTERNAL-VIEWER rather than the entry id.
            super.executeAction(new ActionEvent(event.getSource(), event.getID(), "LAUNCH-EXTERNAL-VIEWER"));
        }
        catch(Exception e)
        {
            DebugUtilities.printException(e.getMessage(), e);
        }
    }


    @Override
    protected void addVendorParameters(ImageDataset dataset, UriBuilder builder)
    {
        // The parameters go into a separate builder so the whole query can be encrypted and passed
        // as the single params value on the real URI.
        final UriBuilder queryBuilder = new UriBuilder();
        queryBuilder.addParameter("module", "qiVue");
        queryBuilder.addParameter("username", userName);
        queryBuilder.addParameter("accession", dataset.getSeries().getStudy().getAccessionNumber());

        if(selectedLaunchItem != null)
        {
            queryBuilder.addParameter(QI_SPACE_NAME_PARAM, selectedLaunchItem.name);
            // Cleared after use, so a later launch that did not pass through executeAction sends
            // no workspace name.
            selectedLaunchItem = null;
        }

        final String dateTime = PeerVueMessage.formatUtc(new Date());
        queryBuilder.addParameter(PeerVueMessage.UTC_DATE_TIME_TAG, dateTime);

        DebugUtilities.printTrace("PeerVue Query: " + queryBuilder.getQuery());
        try
        {
            // If encryption fails, the failure is only logged and the URI gets no params value.
            builder.addParameter("params", aesEncryption.encryptToBase64(queryBuilder.getQuery()));
        }
        catch(EncryptionException e)
        {
            DebugUtilities.printException("Failed to encrypt URI.", e);
        }
    }


    @Override
    public boolean addToMenu(MinimalMenuInterface menu)
    {
        // Each call adds launchMenu to the given menu and appends every item action to launchMenu
        // again.
        menu.add(launchMenu);
        for (final Action action : itemActions)
        {
            launchMenu.add(action);
        }
        return true;
    }


    @Override
    public void updateEnabled(boolean enabled)
    {
        super.updateEnabled(enabled);
        // Keeps the tool bar drop-down action's enabled state in step with the handler's.
        updateLaunchAction(enabled);
    }


    private QiSpaceEntry[] loadItems(final PeerVueSettings feature)
    {
        QiSpaceEntry[] ips;
        try
        {
            // If parsing throws, or yields no entries so that ips[0] throws, the catch logs the
            // error and returns an empty array, leaving defaultItem null. A default id that
            // matches no entry selects the first parsed entry.
            ips = QiSpaceEntry.parseAll(feature.getQiSpaces());
            QiSpaceEntry defaultEntry = findItemByName(ips, feature.getDefaultQiSpaceId());
            if (defaultEntry == null)
            {
                defaultEntry = ips[0];
            }
            setDefaultItem(defaultEntry);
        }
        catch(Exception e)
        {
            DebugUtilities.printException(e.getMessage(), e);
            ips = new QiSpaceEntry[0];
        }
        return ips;
    }


    /**
     * Matches on the entry id, not the name, and returns the first match or null; a null id
     * matches nothing.
     */
    private static QiSpaceEntry findItemByName(QiSpaceEntry[] ips, String id)
    {
        for (final QiSpaceEntry item : ips)
        {
            if (item.id.equals(id))
            {
                return item;
            }
        }
        return null;
    }


    private void updateLaunchAction(boolean enabled)
    {
        if(launchAction != null)
        {
            launchAction.setEnabled(enabled);
            // Visibility is refreshed together with the enabled state, using the superclass's
            // isVisibleInMenu.
            ActionBuilder.setVisible(launchAction, isVisibleInMenu());
        }
    }


    private EventListener createEventListener()
    {
        return new PeerVueEventListener(this);
    }


    ToolBarDropDownButton createToolBarItem()
    {
        // Builds a new button on each call around the shared launch action and workspace popup,
        // using the frame's preferences.
        final ToolBarDropDownButton button = new ToolBarDropDownButton(launchAction, workspaceMenu, getFrame().getPreferences());
        return button;
    }
}
