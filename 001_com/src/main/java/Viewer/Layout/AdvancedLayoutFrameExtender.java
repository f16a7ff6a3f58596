/*
 * Adds an advanced-layout on/off checkbox and edit/capture layout protocol items to the viewer
 * menus, and keeps the enabled state and tooltips of those actions current. The on/off state is
 * stored in the session preferences under /Gui/Series and counts only when the user holds the
 * ADVANCED_LAYOUT_MGMT privilege; toggling runs through AdvancedLayoutActionHandler. Edit
 * enablement combines setEditPermitted with the availability passed to setEnabled. Capture also
 * depends on the current protocol and the monitor layout. A LayoutChangeListener registered in the
 * constructor re-runs setEnabled on each viewing area panel event.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ActionCheckBoxMenuItem;
import MelvaVo.KeyHandler;
import MelvaVo.ModalityPreferences;
import MelvaVo.ScalableMenuItem;

import Viewer.Event.ViewingAreaPanelEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Preferences.LayoutProtocolsPane;
import Viewer.Preferences.PreferencePanel;
import Viewer.Preferences.TriStateSetting;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.viewer.layout.protocol.ProtocolSequence;

import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * Extends the Viewer to show the auto layout protocols menu.
 */
public class AdvancedLayoutFrameExtender extends FrameExtender
{
    /**
     * Built lazily by getAdvancedLayoutMenuItem and then reused, so the menu and the toggle update
     * one checkbox.
     */
    private ActionCheckBoxMenuItem advancedLayoutMenuItem = null;
    private EventListener layoutChangeListener;

    private final Action advancedLayoutAction;

    private final Action editLayoutAction;
    private final Action captureLayoutAction;

    private final ViewingFrame frame;
    /**
     * Package-visible so LayoutChangeListener can pass the last availability back into setEnabled;
     * it stays false until setEnabled is first called.
     */
    boolean layoutAvailable = false;
    private boolean editPermitted = false;

    /**
     * Creates a Frame extender to display layout protocol menu.
     *
     * @param frame The frame this belongs to.
     */
    public AdvancedLayoutFrameExtender(ViewingFrame frame)
    {
        super(frame.getSession());
        this.frame = frame;
        advancedLayoutAction = createAdvancedLayoutAction((BaseViewerFrame)frame);
        editLayoutAction = frame.getOrCreateAction("EDIT_LAYOUT_PROTOCOL", new LayoutActionHandler());
        captureLayoutAction = frame.getOrCreateAction("CAPTURE_LAYOUT_PROTOCOL", new LayoutActionHandler());
        // Both actions start disabled, and only setEnabled and setEditPermitted turn them on
        // later.
        editLayoutAction.setEnabled(false);
        captureLayoutAction.setEnabled(false);

        // Each ViewingAreaPanelEvent re-evaluates capture and edit state with the current
        // layoutAvailable value.
        layoutChangeListener = new LayoutChangeListener(this);
        frame.addEventListener(ViewingAreaPanelEvent.class, layoutChangeListener);
    }

    private Action createAdvancedLayoutAction(BaseViewerFrame frame)
    {
        Action action = frame.getOrCreateAction("ADVANCED-LAYOUT", new AdvancedLayoutActionHandler(this));
        // Seeds the checkbox from privilege plus preference, so the menu shows the effective
        // setting from the start.
        action.putValue(Action.SELECTED_KEY, isAdvancedLayoutManaged());
        return action;
    }

    /**
     * Returns the layout protocols preference panel for the given modality preferences, or null if not applicable.
     */
    @Override
    public PreferencePanel createPreferencePanel(TriStateSetting setting, ModalityPreferences modalityPreferences)
    {
        // A panel is built only when the setting is disabled or default, and never for UNKNOWN or
        // MG modalities.
        if (!setting.isDisabledOrDefault())
        {
            return null;
        }

        if (modalityPreferences.getModality() == LogicalModality.UNKNOWN ||
            modalityPreferences.getModality() == LogicalModality.MG)
        {
            return null;
        }
        return new LayoutProtocolsPane("Layout Protocols", new AdvancedLayoutCondition(this), modalityPreferences);
    }

    /**
     * Add the menu item into the menu if desired.
     */
    @Override
    public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menuInterface)
    {
        // Any other menu type gets nothing and returns false.
        if (menuType == MenuTypes.ADVANCED_LAYOUT_MENU)
        {
            return addAdvancedLayoutItem(menuInterface);
        }
        else if (menuType == MenuTypes.LAYOUT_PROTOCOL_MENU)
        {
            return addLayoutActionItems(menuInterface);
        }
        return false;
    }

    /**
     * Adds item to enable/disable the auto layout
     *
     * @param menuInterface Provides information on the menu being filled.
     * @return true if items have been added, false otherwise.
     */
    private boolean addAdvancedLayoutItem(MinimalMenuInterface menuInterface)
    {
        menuInterface.add(getAdvancedLayoutMenuItem());
        return true;
    }

    private boolean addLayoutActionItems(MinimalMenuInterface menuInterface)
    {
        // New menu items are made on each call, but they wrap the shared actions, so their enabled
        // state stays in step.
        menuInterface.add(new ScalableMenuItem(editLayoutAction));
        menuInterface.add(new ScalableMenuItem(captureLayoutAction));
        return true;
    }

    private ActionCheckBoxMenuItem getAdvancedLayoutMenuItem()
    {
        if (advancedLayoutMenuItem == null)
        {
            advancedLayoutMenuItem = new ActionCheckBoxMenuItem(advancedLayoutAction);
        }
        return advancedLayoutMenuItem;
    }

    private void setAdvancedLayoutEnabled(ViewingFrame frame, boolean enabled)
    {
        // The stored flag takes effect only with the ADVANCED_LAYOUT_MGMT privilege; without it
        // isAdvancedLayoutManaged stays false whatever is written here.
        frame.getSession().getPreferences().getNodeManager("/Gui/Series").putBoolean("Advanced Layout Management", enabled, isAdvancedLayoutManaged());

        // The menu item is created on demand if addMenu has not built it yet.
        getAdvancedLayoutMenuItem().setSelected(enabled);
    }

    public void toggleAdvancedLayout(ViewingFrame frame)
    {
        // Inverts the effective state, which includes the privilege check and not just the stored
        // preference.
        setAdvancedLayoutEnabled(frame, !isAdvancedLayoutManaged());
    }

    public static boolean isAdvancedLayoutEnabled(ViewerSession session)
    {
        // The privilege is checked first; without it the result is false regardless of the stored
        // preference.
        if (!session.getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.ADVANCED_LAYOUT_MGMT))
        {
            return false;
        }

        // When the preference was never stored, advanced layout counts as enabled.
        return session.getPreferences().getNodeManager("/Gui/Series").getBoolean("Advanced Layout Management", true);
    }

    final boolean isAdvancedLayoutManaged()
    {
        return isAdvancedLayoutEnabled(getSession());
    }

    public void setEditPermitted(boolean permit)
    {
        editPermitted = permit;
        updateEditEnabled();
    }

    private void updateEditEnabled()
    {
        // Edit needs both flags. For example, setEditPermitted(true) while layoutAvailable is
        // false leaves edit disabled until setEnabled(true) arrives.
        editLayoutAction.setEnabled(editPermitted && layoutAvailable);
    }

    @Override
    public void setEnabled(boolean available)
    {
        layoutAvailable = available;
        // The tooltip is cleared first, so a reason set by an earlier call does not linger once
        // capture is allowed again.
        captureLayoutAction.putValue(Action.SHORT_DESCRIPTION, "");
        updateEditEnabled();
        // A sequence protocol blocks capture before the monitor layout is even checked.
        if (frame.getViewerLayout().getCurrentProtocol() instanceof ProtocolSequence)
        {
            captureLayoutAction.putValue(Action.SHORT_DESCRIPTION, MessageFormat.format("{0} is not available when a Sequence Protocol is applied.",
                                                                                        captureLayoutAction.getValue(Action.NAME)));
            captureLayoutAction.setEnabled(false);
        }
        else if (frame.getViewingArea() != null && isSymmetricalLayoutMismatch(frame))
        {
            // Reached only when a viewing area exists; without one the layout check is skipped and
            // capture follows layoutAvailable.
            captureLayoutAction.putValue(Action.SHORT_DESCRIPTION, MessageFormat.format("{0} is available only when the same symmetrical series layout is used on all monitors.",
                                                                                        captureLayoutAction.getValue(Action.NAME)));
            captureLayoutAction.setEnabled(false);
        }
        else
        {
            captureLayoutAction.setEnabled(layoutAvailable);
        }
    }

    private static boolean isSymmetricalLayoutMismatch(ViewingFrame f)
    {
        // A mismatch means the per-monitor grids could not be merged into uniform columns, which
        // is signalled by a null result.
        return SeriesListHelper.mergeUniformColumns(SeriesListHelper.monitorGrid(f.getViewingArea())) == null;
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolBar)
    {
        // Contributes no toolbar items, and the method below adds no key bindings.
        return false;
    }

    @Override
    public void configureKeyHandler(KeyHandler context)
    {
    }
}
