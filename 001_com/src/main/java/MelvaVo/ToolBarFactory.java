/*
 * Builds the frame's main toolbar and owns the Swing actions and drop-down menus on it, turning
 * them on and off as the frame's state changes. The constructor first creates all actions through
 * a fixed chain of overridable steps, then groups the mouse-mode actions so selectActionCommand
 * can find them. Subclasses decide which tools go on a toolbar and in what order. The populate
 * helpers and extendToolBar let the frame insert its own components by category. Enabling is
 * driven from outside through setAllEnabled, setCompressionEnabled and setStackingEnabled, and
 * each of these fans out to the relevant actions.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.ActionGroup;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.ImageViewSourceEvent;
import Viewer.Feature.FrameExtender.ActionGroupCategory;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.CompressionRatioHandler;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Session.ViewLinkMode;

import java.text.MessageFormat;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public abstract class ToolBarFactory
{
    /**
     * Localized tooltips for the drop-down arrow actions, read once when the class loads.
     */
    private static final String compressionRatioTooltip = ViewerLocalization
            .getLocalizedString("ToolBarFactory.SelectCompressionRatio.Tooltip");
    private static final String zoomPresetTooltip = ViewerLocalization
            .getLocalizedString("ToolBarFactory.ZoomPresetMenu.Tooltip");
    private static final String rotateFlipTooltip = ViewerLocalization
            .getLocalizedString("ToolBarFactory.RotateAndFlip.Tooltip");
    private static final String windowLevelTooltip = ViewerLocalization
            .getLocalizedString("ToolBarFactory.WindowLevelMenu.Tooltip");
    private static final String stackingModeTooltip = ViewerLocalization
            .getLocalizedString("ToolBarFactory.StackingMode.Tooltip");

    public static final int iconSize = 24;

    final BaseViewerFrame mainFrame;

    /**
     * Mouse-mode actions searched by selectActionCommand; the group is built only after all
     * actions exist.
     */
    private ActionGroup actionGroup;

    private Action stackAction;
    private Action windowLevelAction;
    private Action panAction;
    private Action zoomAction;
    private Action dragAndSwapAction;

    private Action stackingModeAction;
    private Action windowLevelMenuAction;
    private Action rotateFlipAction;
    private Action compressionRatioAction;
    private Action zoomPresetAction;

    private StackingOptionMenu stackingModeMenu;
    private WindowLevelPresetMenu windowLevelMenu;
    private RotateFlipMenu rotateFlipMenu;
    private CompressionLevelMenu compressionRatioMenu;
    private ZoomPresetMenu zoomPresetMenu;

    protected Action compressionRatioLosslessSeriesAction;
    protected Action textOverlayAction;
    protected Action resetImageAction;
    protected Action invertAction;

    /**
     * Listener handed to the frame in registerActionListener; each call replaces it.
     */
    private EventListener eventListener;


    protected ToolBarFactory(BaseViewerFrame mainFrame)
    {
        this.mainFrame = mainFrame;
        // Actions must exist before initActionGroup adds them to the group. Both calls run inside
        // this constructor, so a subclass field assigned in an overridden hook must not also have
        // a field initializer, because that initializer runs later and would overwrite the value.
        initActions();
        initActionGroup();
    }

    protected void initActionGroup()
    {
        actionGroup = new ActionGroup();
        // The stack toggle joins the group only in secondary frames, matching
        // populateMouseModeToolBar.
        if (mainFrame.isSecondary())
        {
            actionGroup.add(stackAction);
        }
        actionGroup.add(windowLevelAction);
        actionGroup.add(panAction);
        actionGroup.add(zoomAction);
        actionGroup.add(dragAndSwapAction);

        // Lets the frame add its own actions to the mouse-mode group under MOUSE_MODE.
        extendActionGroup(ActionGroupCategory.MOUSE_MODE, actionGroup);
    }

    private void initActions()
    {
        // Steps run in this order: base actions, compression and overlay actions, optional
        // actions, reset and invert, then the extra hook. A subclass that overrides a step can
        // rely on the earlier steps having run.
        createActions();

        createCompressionRatioAction();
        initOptionalActions();

        createResetAndInvertActions();
        initExtra();

    }

    private void styleToolBar(JToolBar toolBar)
    {
        toolBar.setBorder(BorderFactory.createRaisedBevelBorder());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setAlignmentX(4.0F);
    }

    protected abstract void addPrimaryTools(JToolBar toolBar);

    protected abstract void addLayoutTools(JToolBar toolBar);

    protected abstract void addViewTools(JToolBar toolBar);

    protected abstract void addManipulationTools(JToolBar toolBar);

    protected abstract void addPacsTools(JToolBar toolBar);

    protected void createActions()
    {
        // Each tool pairs a shared frame action, looked up by its command, with a drop-down action
        // and a popup menu that its ToolBarDropDownButton shows.
        stackAction = mainFrame.getOrCreateAction("STACK");
        stackingModeAction = ToolBarButton.createDropDownAction(stackingModeTooltip);
        stackingModeMenu = new StackingOptionMenu(mainFrame);

        windowLevelAction = mainFrame.getOrCreateAction("WINDOW-LEVEL");
        windowLevelMenuAction = ToolBarButton.createDropDownAction(windowLevelTooltip);
        windowLevelMenu = new WindowLevelPresetMenu(mainFrame);
        // Only the window-level drop-down follows the active view: ActionEnabledUpdater sets it
        // from the view's slice display availability on each image view hash or source event.
        registerActionListener(windowLevelMenuAction);

        panAction = mainFrame.getOrCreateAction("PAN");
        rotateFlipAction = ToolBarButton.createDropDownAction(rotateFlipTooltip);
        rotateFlipMenu = new RotateFlipMenu(mainFrame);

        zoomAction = mainFrame.getOrCreateAction("ZOOM");
        zoomPresetAction = ToolBarButton.createDropDownAction(zoomPresetTooltip);
        zoomPresetMenu = new ZoomPresetMenu(mainFrame);

        dragAndSwapAction = mainFrame.getOrCreateAction("DRAG-AND-SWAP");

    }

    private JComponent createStackingModeComponent()
    {
        JComponent component = new ToolBarDropDownButton(stackingModeAction, stackingModeMenu, getPreferences());
        return component;
    }

    private JComponent createWindowLevelComponent()
    {
        JComponent component = new ToolBarDropDownButton(windowLevelMenuAction, windowLevelMenu, getPreferences());
        return component;
    }

    protected JComponent createCompressionComponent()
    {
        JComponent component = new ToolBarDropDownButton(compressionRatioAction, compressionRatioMenu, getPreferences());
        return component;
    }

    private JComponent createRotateFlipComponent()
    {
        JComponent component = new ToolBarDropDownButton(rotateFlipAction, rotateFlipMenu, getPreferences());
        return component;
    }

    private JComponent createZoomPresetComponent()
    {
        JComponent component = new ToolBarDropDownButton(zoomPresetAction, zoomPresetMenu, getPreferences());
        return component;
    }

    private void registerActionListener(Action action)
    {
        eventListener = new ActionEnabledUpdater(this, action);
        mainFrame.addEventListener(ImageViewHashEvent.class, eventListener);
        mainFrame.addEventListener(ImageViewSourceEvent.class, eventListener);
    }

    protected void createCompressionRatioAction()
    {
        CompressionRatioHandler comp = new CompressionRatioHandler(mainFrame);

        compressionRatioLosslessSeriesAction = mainFrame.getOrCreateAction("COMPRESSION-RATIO-LOSSLESS-SERIES");
        // The lossless-series action and the compression drop-down start disabled;
        // setCompressionEnabled turns them on once updateCompressionAvailability finds that series
        // compression is possible.
        compressionRatioLosslessSeriesAction.setEnabled(false);

        compressionRatioMenu = new CompressionLevelMenu(mainFrame);
        // Only the handler's listener is kept, and it is registered for image view hash events.
        mainFrame.addEventListener(ImageViewHashEvent.class, comp.getListener());
        compressionRatioAction = ToolBarButton.createDropDownAction(compressionRatioTooltip);
        compressionRatioAction.setEnabled(false);

        textOverlayAction = mainFrame.getOrCreateAction("TEXT-OVERLAY");
    }

    protected void initOptionalActions()
    {
    }

    protected void createResetAndInvertActions()
    {
        resetImageAction = mainFrame.getOrCreateAction("RESET-IMAGE");
        invertAction = mainFrame.getOrCreateAction("INVERT");
    }

    protected void initExtra()
    {
    }

    protected void setMouseModeEnabled(boolean enabled)
    {
        // Stacking needs both the request and an available stacking session. For example, enabled
        // true with no stacking session leaves the stack toggle and its drop-down off while every
        // other mouse-mode action is on.
        setStackingEnabled(enabled && mainFrame.getStackingSession().isAvailable());
        windowLevelAction.setEnabled(enabled);
        windowLevelMenuAction.setEnabled(enabled);
        panAction.setEnabled(enabled);
        zoomAction.setEnabled(enabled);
        zoomPresetAction.setEnabled(enabled);
        dragAndSwapAction.setEnabled(enabled);
    }

    protected void setImageActionsEnabled(boolean enabled)
    {
        updateCompressionAvailability(enabled);
        resetImageAction.setEnabled(enabled);
        textOverlayAction.setEnabled(enabled);
    }

    private void updateCompressionAvailability(boolean enabled)
    {
        // Compression is offered only when images are enabled and CompressionRatioHandler reports
        // that the series can be compressed; otherwise both compression actions are disabled.
        boolean canCompressSeries = enabled && CompressionRatioHandler.canCompressSeries(mainFrame);
        setCompressionEnabled(canCompressSeries);
    }

    protected void onOptionalChanged(boolean enabled)
    {
    }

    protected void setManipulationEnabled(boolean enabled)
    {
        rotateFlipAction.setEnabled(enabled);
        // The rotate-flip menu itself is disabled along with its drop-down action.
        rotateFlipMenu.setEnabled(enabled);
        invertAction.setEnabled(enabled);
    }

    protected void setOptionalEnabled(boolean enabled)
    {
    }

    /**
     * The frame adds any components it has registered for this category to the toolbar; callers
     * here ignore the boolean result.
     */
    protected boolean extendToolBar(ToolBarCategory category, JToolBar toolBar)
    {
        return mainFrame.addToolBar(category, toolBar);
    }

    protected boolean extendActionGroup(ActionGroupCategory category, ActionGroup actionGroup)
    {
        return mainFrame.addActionGroup(category, actionGroup);
    }

    protected void populateMouseModeToolBar(JToolBar toolBar)
    {
        // These two tools appear only on secondary frames, matching initActionGroup.
        if (mainFrame.isSecondary())
        {
            toolBar.add(new ToggleToolBarButton(stackAction));
            toolBar.add(createStackingModeComponent());
        }
        // Components registered under MOUSE_MODE_STACKING_WL land between the stacking tools and
        // the window-level tools; MOUSE_MODE extras come last, after the drag-and-swap separator.
        extendToolBar(ToolBarCategory.MOUSE_MODE_STACKING_WL, toolBar);
        toolBar.add(new ToggleToolBarButton(windowLevelAction));
        toolBar.add(createWindowLevelComponent());
        toolBar.addSeparator();

        toolBar.add(new ToggleToolBarButton(panAction));
        toolBar.add(createRotateFlipComponent());
        toolBar.add(new ToggleToolBarButton(zoomAction));
        toolBar.add(createZoomPresetComponent());
        toolBar.addSeparator();

        toolBar.add(new ToggleToolBarButton(dragAndSwapAction));
        toolBar.addSeparator();

        extendToolBar(ToolBarCategory.MOUSE_MODE, toolBar);
    }

    protected void populateMarkupToolBar(JToolBar toolBar)
    {
        extendToolBar(ToolBarCategory.MARKUP, toolBar);
        toolBar.addSeparator();
    }

    JToolBar createMainToolBar(int orientation, int caption)
    {

        // The name carries the caption number, so caption 2 gives "Main Toolbar 2"; MessageFormat
        // groups large numbers according to the locale.
        NonFocusableToolBar toolBar = new NonFocusableToolBar(this, MessageFormat.format("Main Toolbar {0}", caption),
                orientation);

        styleToolBar(toolBar);

        // The subclass fills the toolbar; the base class only creates and styles it.
        addPrimaryTools(toolBar);
        return toolBar;

    }

    void setAllEnabled(boolean enabled)
    {
        // Subclasses depend on this order: ViewingToolBarFactory's setManipulationEnabled records
        // the flag that later link-mode updates check.
        setMouseModeEnabled(enabled);
        setImageActionsEnabled(enabled);
        onOptionalChanged(enabled);
        setManipulationEnabled(enabled);
        setOptionalEnabled(enabled);
        // The frame's extender visibility follows the same flag.
        mainFrame.setExtenderVisibility(enabled);
    }

    void setCompressionEnabled(boolean enabled)
    {
        compressionRatioAction.setEnabled(enabled);
        compressionRatioLosslessSeriesAction.setEnabled(enabled);
    }

    void selectActionCommand(String actionCommand)
    {
        // Only the first group action whose ACTION_COMMAND_KEY equals actionCommand is marked
        // selected. If nothing matches, nothing changes. actionCommand must not be null, because
        // equals is called on it.
        for (Action action : (List<Action>) actionGroup.getActions())
        {
            if (actionCommand.equals(action.getValue(Action.ACTION_COMMAND_KEY)))
            {
                action.putValue(Action.SELECTED_KEY, Boolean.valueOf(true));
                break;
            }
        }
    }

    void setStackingEnabled(boolean enabled)
    {
        stackAction.setEnabled(enabled);
        stackingModeAction.setEnabled(enabled);
    }

    /**
     * Does nothing here; ViewingToolBarFactory overrides it to refresh the link mode toggle.
     */
    void onViewLinkModeChanged(ViewLinkMode viewLinkMode, boolean enabled, boolean overrideLinkedStackingModeButtons)
    {
    }

    protected RoamingPreferenceManager getPreferences()
    {
        return mainFrame.getSession().getPreferences();
    }

    protected BaseViewerFrame getMainFrame()
    {
        return mainFrame;
    }

}
