/*
 * Fills the main toolbar for a viewing frame in a fixed order: PACS, mouse mode, editors, markup,
 * view, layout and manipulation tools, with frame extensions inserted by category between them. It
 * also owns a link mode toggle, a drop-down menu of link modes, and series, image and virtual
 * monitor layout tools. The toggle runs LinkedStackingHandler but shows the icon and tooltip of
 * the current mode's action. The extra actions are created while the base constructor runs,
 * through overridden hooks. setManipulationEnabled remembers its flag so that
 * onViewLinkModeChanged keeps the link controls off while manipulation is disabled.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.LinkedStackingHandler;
import Viewer.Session.ViewLinkMode;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionHandler;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * Viewing-frame toolbar: adds link mode, layout and virtual monitor tools. Requires a
 * ViewingFrame.
 */
public class ViewingToolBarFactory extends ToolBarFactory
{

    private static final String imageLayoutTooltip = ViewerLocalization
            .getLocalizedString("ViewingToolbarFactory.ImageLayoutMenu.Tooltip");
    private static final String seriesLayoutTooltip = ViewerLocalization
            .getLocalizedString("ViewingToolbarFactory.SeriesLayoutMenu.Tooltip");
    private static final String virtualMonitorTooltip = ViewerLocalization
            .getLocalizedString("ViewingToolbarFactory.VirtualMonitor.Tooltip");
    private static final String linkingModeTooltip = ViewerLocalization
            .getLocalizedString("ViewingToolbarFactory.LinkingMode.Tooltip");

    /**
     * Toggle shown on the toolbar; its handler never changes, but its command, icon and tooltip
     * are replaced with those of the current mode's action.
     */
    private Action cycleLinkModeAction;
    private Action linkingModeAction;
    private ViewLinkModeMenu linkingMenu;

    private Action seriesLayoutAction;
    private Action seriesLayoutMenuAction;
    private Action imageLayoutAction;
    private Action imageLayoutMenuAction;

    /**
     * The per-monitor layout action, followed by every series and image layout preset action.
     */
    private ImmutableList layoutActions;

    private Action virtualMonitorAction;

    /**
     * Mirrors the last setManipulationEnabled flag. Its initializer runs after the base
     * constructor, so it stays true until the first setManipulationEnabled call.
     */
    private boolean linkingEnabled = true;

    public ViewingToolBarFactory(ViewingFrame mainFrame)
    {
        super(mainFrame);
    }

    @Override
    void onViewLinkModeChanged(ViewLinkMode viewLinkMode, boolean enabled, boolean overrideLinkedStackingModeButtons)
    {
        // The properties of the new mode's action are copied onto the toggle, so the toggle shows
        // that mode while still running the cycle handler.
        Action newCycleModeAction = createLinkModeAction(viewLinkMode);
        ActionBuilder.copyActionProperties(newCycleModeAction, cycleLinkModeAction);

        // The copied icon is then resized along with the others through the container's
        // updateScale.
        updateToolBarScale();

        // Here enabled means pressed: it sets only the toggle's selected state.
        cycleLinkModeAction.putValue(Action.SELECTED_KEY, enabled);
        // The link controls stay usable only when manipulation is enabled and the synchronized
        // tool is not overriding them. For example, linkingEnabled true with the override set
        // still disables both.
        boolean canLink = linkingEnabled && !overrideLinkedStackingModeButtons;

        cycleLinkModeAction.setEnabled(canLink);
        linkingModeAction.setEnabled(canLink);

        linkingMenu.updateSelection(viewLinkMode);
    }

    @Override
    protected void addPrimaryTools(JToolBar toolBar)
    {
        addPacsTools(toolBar);
        populateMouseModeToolBar(toolBar);
        addEditorTools(toolBar);
        populateMarkupToolBar(toolBar);
        addViewTools(toolBar);
        addLayoutTools(toolBar);
        addManipulationTools(toolBar);
    }

    protected void addEditorTools(JToolBar toolBar)
    {
        extendToolBar(ToolBarCategory.EDITORS, toolBar);
    }

    @Override
    protected void createCompressionRatioAction()
    {
        // Runs during the base constructor's initActions, after the compression actions, so the
        // link-mode actions exist before any enable call or toolbar build.
        super.createCompressionRatioAction();
        cycleLinkModeAction = createCycleLinkModeAction();

        linkingModeAction = ToolBarButton.createDropDownAction(linkingModeTooltip);
        linkingMenu = new ViewLinkModeMenu(getViewerFrame());
    }

    private Action createCycleLinkModeAction()
    {
        ActionHandler cycleLinkModeHandler = new LinkedStackingHandler(getViewerFrame());

        Action linkModeAction = new HandlerAction(this, cycleLinkModeHandler);
        // The toggle starts unselected, with the command, large icon and tooltip of the action for
        // the frame's current link mode.
        Action currentLinkModeAction = createLinkModeAction(getViewerFrame().getPriorColourSession().getLinkMode());

        linkModeAction.putValue(Action.ACTION_COMMAND_KEY, currentLinkModeAction.getValue(Action.ACTION_COMMAND_KEY));
        linkModeAction.putValue(Action.LARGE_ICON_KEY, currentLinkModeAction.getValue(Action.LARGE_ICON_KEY));
        linkModeAction.putValue(Action.SHORT_DESCRIPTION, currentLinkModeAction.getValue(Action.SHORT_DESCRIPTION));

        linkModeAction.putValue(Action.SELECTED_KEY, Boolean.valueOf(false));
        return linkModeAction;
    }

    private void updateToolBarScale()
    {
        ViewingFrame viewerFrame = getViewerFrame();
        // If the frame or its toolbar container is null, the method returns without rescaling.
        if (viewerFrame == null)
        {
            return;
        }

        ToolBarContainer toolBar = viewerFrame.getToolBar();
        if (toolBar == null)
        {
            return;
        }

        toolBar.updateScale();
    }

    private Action createLinkModeAction(ViewLinkMode viewLinkMode)
    {
        // Any mode other than AUTO_LINKED_STACKING maps to the manual linked stacking action.
        switch (viewLinkMode)
        {
            case AUTO_LINKED_STACKING:
                return getViewerFrame().getOrCreateAction(ViewLinkMode.AUTO_LINKED_STACKING.getActionCommand());
            default:
                return getViewerFrame().getOrCreateAction(ViewLinkMode.MANUAL_LINKED_STACKING.getActionCommand());
        }
    }

    private JComponent createLinkingModeComponent()
    {
        JComponent button = new ToolBarDropDownButton(linkingModeAction, linkingMenu, getPreferences());
        return button;
    }

    @Override
    protected void addViewTools(JToolBar toolBar)
    {
        // Cross-reference and stacking extras come before the link toggle and its mode drop-down;
        // RIS and VIEW3D extras follow, then compression, then text overlay with the overlay
        // extras.
        extendToolBar(ToolBarCategory.CROSS_REFERENCE, toolBar);
        extendToolBar(ToolBarCategory.STACKING, toolBar);

        toolBar.add(new ToggleToolBarButton(cycleLinkModeAction));
        toolBar.add(createLinkingModeComponent());

        extendToolBar(ToolBarCategory.RIS, toolBar);
        extendToolBar(ToolBarCategory.VIEW3D, toolBar);
        toolBar.addSeparator();

        toolBar.add(new ToolBarButton(compressionRatioLosslessSeriesAction));
        toolBar.add(createCompressionComponent());
        toolBar.addSeparator();

        toolBar.add(new ToolBarButton(textOverlayAction));
        extendToolBar(ToolBarCategory.OVERLAY, toolBar);
        toolBar.addSeparator();

    }

    @Override
    protected void initOptionalActions()
    {
        // Called from the base constructor, so these actions exist before setAllEnabled can reach
        // onOptionalChanged.
        super.initOptionalActions();

        BaseViewerFrame mainFrame = getMainFrame();

        seriesLayoutAction = mainFrame.getOrCreateAction("SERIES-LAYOUT");
        virtualMonitorAction = ActionBuilder.createToolBarDropDownAction(virtualMonitorTooltip,
                ViewerIconLoader.loadIcon("virtualmonitor.png"));
        seriesLayoutMenuAction = ToolBarButton.createDropDownAction(seriesLayoutTooltip);
        imageLayoutAction = mainFrame.getOrCreateAction("IMAGE-LAYOUT");
        imageLayoutMenuAction = ToolBarButton.createDropDownAction(imageLayoutTooltip);

        layoutActions = createLayoutActions();

    }

    private ImmutableList createLayoutActions()
    {
        // Actions are added in this order: per-monitor series layout, series presets, then image
        // presets, each in the order its preset list returns.
        Builder builder = ImmutableList.builder();

        ViewingFrame viewerFrame = getViewerFrame();

        builder.add(viewerFrame.getOrCreateAction("PER-MONITOR-SERIES-LAYOUT"));

        for (String string : (ImmutableList<String>) SeriesLayoutPresetAction.getPresets())
        {
            builder.add(viewerFrame.getOrCreateAction(string));
        }

        for (String string : (ImmutableList<String>) ImageLayoutPresetAction.getPresets())
        {
            builder.add(viewerFrame.getOrCreateAction(string));
        }

        return builder.build();
    }

    private JComponent createVirtualMonitorComponent()
    {
        ViewingFrame viewerFrame = getViewerFrame();
        VirtualMonitorLayoutMenu menu = new VirtualMonitorLayoutMenu(viewerFrame);
        JComponent comp = new ToolBarDropDownButton(virtualMonitorAction, menu, getPreferences());
        return comp;
    }

    private JComponent createSeriesLayoutComponent()
    {
        SeriesLayoutMenu menu = new SeriesLayoutMenu(getViewerFrame());
        JComponent comp = new ToolBarDropDownButton(seriesLayoutMenuAction, menu, getPreferences());
        return comp;
    }

    private JComponent createImageLayoutComponent()
    {
        ImageLayoutMenu menu = new ImageLayoutMenu(getViewerFrame());
        JComponent comp = new ToolBarDropDownButton(imageLayoutMenuAction, menu, getPreferences());
        return comp;
    }

    @Override
    protected void addLayoutTools(JToolBar toolBar)
    {
        // The virtual monitor drop-down is added only when Log.isAllKeysEnabled() is true, but
        // onOptionalChanged still enables and disables its action either way.
        if (Log.isAllKeysEnabled())
        {
            toolBar.add(createVirtualMonitorComponent());
        }

        toolBar.add(new ToolBarButton(seriesLayoutAction));
        toolBar.add(createSeriesLayoutComponent());
        toolBar.add(new ToolBarButton(imageLayoutAction));
        toolBar.add(createImageLayoutComponent());
        toolBar.addSeparator();

        extendToolBar(ToolBarCategory.LAYOUT, toolBar);
    }

    @Override
    protected void addManipulationTools(JToolBar toolBar)
    {
        toolBar.addSeparator();
        extendToolBar(ToolBarCategory.MANIPULATION, toolBar);

        toolBar.addSeparator();
        toolBar.add(new ToolBarButton(invertAction));
        extendToolBar(ToolBarCategory.INVERT_BUTTON, toolBar);

        toolBar.addSeparator();
        toolBar.add(new ToolBarButton(resetImageAction));

        toolBar.addSeparator();
    }

    @Override
    protected void addPacsTools(JToolBar toolBar)
    {
        extendToolBar(ToolBarCategory.PACS_SEARCH, toolBar);
        extendToolBar(ToolBarCategory.PACS, toolBar);
        toolBar.addSeparator();
    }

    @Override
    protected void onOptionalChanged(boolean enabled)
    {
        super.onOptionalChanged(enabled);
        // The layout and virtual monitor actions follow the optional flag, not the manipulation
        // flag.
        virtualMonitorAction.setEnabled(enabled);
        seriesLayoutAction.setEnabled(enabled);
        seriesLayoutMenuAction.setEnabled(enabled);
        imageLayoutAction.setEnabled(enabled);
        imageLayoutMenuAction.setEnabled(enabled);
    }

    @Override
    protected void setManipulationEnabled(boolean enabled)
    {
        super.setManipulationEnabled(enabled);
        // Stored for onViewLinkModeChanged; without it, the next mode change would re-enable the
        // link controls.
        linkingEnabled = enabled;
        cycleLinkModeAction.setEnabled(enabled);
        linkingModeAction.setEnabled(enabled);
        linkingMenu.setEnabled(enabled);
    }

    private ViewingFrame getViewerFrame()
    {
        // The cast holds because the only constructor takes a ViewingFrame.
        return (ViewingFrame) getMainFrame();
    }

}
