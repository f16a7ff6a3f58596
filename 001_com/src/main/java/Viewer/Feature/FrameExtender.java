package Viewer.Feature;

import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;
import GuiUtilities.Util.RadialMenu.PieMenuItem;

import MelvaVo.ActionCheckBoxMenuItem;
import MelvaVo.KeyHandler;
import MelvaVo.BaseMenuBar;
import MelvaVo.ModalityPreferences;
import MelvaVo.ScalableMenuItem;
import MelvaVo.ScalableRadioButtonMenuItem;
import MelvaVo.Study2;
import MelvaVo.ToggleToolBarButton;
import MelvaVo.ToolBarButton;
import MelvaVo.ToolBarContainer;

import Viewer.Gui.Statusbar.StatusBarContainer;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Preferences.PreferencePanel;
import Viewer.Preferences.TriStateSetting;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * Provides items that extend a frame's user interface.
 * These items fit into a set of well-known places in the user interface.
 */
public abstract class FrameExtender
{
    /**
     * Set once in the constructor; this class never reassigns it.
     */
    private ViewerSession session;

    /**
     * Creates a FrameExtender.
     * Passes the given session to this class.  (Available as getSession.)
     *
     * @param session The session to pass to this class.
     */
    public FrameExtender(ViewerSession session)
    {
        this.session = session;
    }

    /**
     * Gets the session object passed to this class.
     * The session is set in the constructor.
     *
     * @return The session object passed to this class from the constructor.
     */
    public ViewerSession getSession()
    {
        return session;
    }

    /**
     * Handles additional configuration of objects related to the main frame's menu bar and its actions.
     * By default, this does nothing.  Subclasses may provide additional functionality.
     */
    public void configureMainframeActions(BaseMenuBar mainframeActions)
    {
    }

    /**
     * Whether this FrameExtender adds items to the given menuType.
     * By default, this always returns false.
     */
    public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu)
    {
        // Returning true makes FrameExtenderGroup add a separator after these items when asked to.
        return false;
    }

    /**
     * Whether this FrameExtender adds items to the given toolbar.
     * By default, this returns false.
     */
    public boolean addToolBarItems(FrameExtender.ToolBarCategory category, JToolBar toolBar)
    {
        // Returning true marks the toolbar as having received items from this extender.
        return false;
    }

    /**
     * A component has been added.
     * Does nothing by default.
     */
    public void onComponentAdded(JComponent component, Study2 study)
    {
    }

    /**
     * An image view has been added.
     */
    public void onImageViewAdded(ImageView view)
    {
    }

    /**
     * Adds items to the tabbed panes of the given context.
     * Does nothing by default.
     */
    public void configureTabbedPane(FrameExtender.TabbedPaneContext context, JTabbedPane tabbedPane)
    {
    }

    /**
     * Whether this FrameExtender adds items to the given action group.
     */
    public boolean addActionGroupItems(FrameExtender.ActionGroupCategory category, ActionGroup actionGroup)
    {
        // Returning true reports that items were added to the group.
        return false;
    }

    /**
     * Handles configuration of the KeyHandler.
     * Does nothing by default.
     */
    public void configureKeyHandler(KeyHandler keyHandler)
    {
    }

    /**
     * A generic point for FrameExtenders to be notified when a component has been created
     * and configured.
     * Does nothing by default.
     */
    public void configureComponent(FrameContext context, Component component)
    {
    }

    /**
     * Returns an empty list by default.
     */
    public ImmutableList getDefaultItems()
    {
        // Default is an empty immutable list, never null.
        return ImmutableList.of();
    }

    /**
     * Gets a list of items to load from user preferences.
     */
    public ImmutableList getPreferenceItems(Category category, PreferenceNodeInterface node)
    {
        // Default is empty, so no items are loaded from preferences.
        return ImmutableList.of();
    }

    /**
     * Creates a PreferencePanel.  Returns null by default.
     */
    public PreferencePanel createPreferencePanel(
            TriStateSetting triStateSetting, ModalityPreferences modalityPreferences)
    {
        // Callers must accept null, which means this extender has no preference panel.
        return null;
    }

    /**
     * Used to set the enablement of all this FrameExtender's actions and menu items.
     */
    public void setEnabled(boolean enabled)
    {
    }

    /**
     * Enables or disables specific features of this extender
     */
    public boolean enableFeature(String feature, boolean enabled)
    {
        // Returning true stops FrameExtenderGroup.enableFeature from asking any later extender.
        return false;
    }

    /**
     * Gets a list of items from this FrameExtender.
     * Returns an empty list by default.
     */
    public List getListItems()
    {
        // The raw EMPTY_LIST is immutable; callers must not add to it.
        return Collections.EMPTY_LIST;
    }

    /**
     * Gets a list of extra items from this FrameExtender.
     * Returns an empty list by default.
     */
    public List getExtraItems()
    {
        // Immutable empty list; callers must copy it before adding.
        return Collections.emptyList();
    }

    /**
     * Gets the SeriesLoadListeners this FrameExtender contributes to the frame.
     * Returns an empty list by default.
     */
    public List getSeriesLoadListeners()
    {
        return Collections.emptyList();
    }

    /**
     * Factory helpers let subclasses build standard scalable widgets from an action.
     */
    public static ScalableMenuItem createMenuItem(Action action)
    {
        return new ScalableMenuItem(action);
    }

    public static ScalableRadioButtonMenuItem createRadioMenuItem(Action action)
    {
        return new ScalableRadioButtonMenuItem(action);
    }

    public static ActionCheckBoxMenuItem createCheckBoxMenuItem(Action action)
    {
        return new ActionCheckBoxMenuItem(action);
    }

    public static ToolBarButton createToolBarButton(Action action)
    {
        return new ToolBarButton(action);
    }

    public static ToggleToolBarButton createToggleToolBarButton(Action action)
    {
        return new ToggleToolBarButton(action);
    }

    public static PieMenuItem createPieMenuItem(Action action)
    {
        return new PieMenuItem(action);
    }

    public static void applyActionProperties(Action toApply, Action duplicate,
        ToolBarContainer toolbarContainer)
    {
        // Without a duplicate there is nothing to copy, so the target action stays unchanged.
        if (duplicate == null)
        {
            return;
        }
        // Properties are copied from the duplicate into toApply, so the order of the arguments
        // matters.
        ActionBuilder.copyActionProperties(duplicate, toApply);
        if (toolbarContainer != null)
        {
            // Rescales the toolbar so that any icon or label that changed is laid out again.
            toolbarContainer.updateScale();
        }
    }

    /**
     * Sets the contents of the status bar.  Returns true if this handles the status bar.
     */
    public boolean handleStatusbar(StatusBarContainer statusBar)
    {
        // The group combines these results, so every extender gets a turn at the status bar.
        return false;
    }

    public enum ActionGroupCategory
    {
        /**
         * Used only by addActionGroupItems to choose which group is being filled.
         */
        MOUSE_MODE
    }

    /**
     * Enumeration of the different types of frames.
     */
    public enum FrameType
    {
        VIEWER,
        SEARCH,
        KEY_IMAGE_COMPOSER,
        TEACHING_CASE_EDITOR,
        PRINT_COMPOSER,
        TEACHING_FILE_VIEWER,
        TASK_MANAGER,
        SR_VIEWER,
        EXTENSION_WINDOW,
        PROTOCOL_MANAGER;


        public boolean isViewingFrame()
        {
            // Only the main viewer and extension windows count as frames that view images.
            return  (this == VIEWER || this == EXTENSION_WINDOW);
        }
    }

    /**
     * Tells configureTabbedPane which dialog's tabs are being built.
     */
    public enum TabbedPaneContext
    {
        /** The search frame pane. */
        SEARCH_FRAME,

        /** The header info dialog. */
        HEADER_INFO_DIALOG
    }

    /**
     * Extenders check the category before adding buttons to the given toolbar.
     */
    public enum ToolBarCategory
    {
        MOUSE_MODE,
        MOUSE_MODE_STACKING_WL,
        EDITORS,
        MARKUP,
        CROSS_REFERENCE,
        STACKING,
        VIEW3D,
        LAYOUT,
        OVERLAY,
        MANIPULATION,
        PACS,
        RIS,
        PACS_SEARCH,
        INVERT_BUTTON
    }
}
