/*
 * Holds the frame's main toolbars inside a grid view manager and keeps their orientation and icon
 * scale in step. The grid manager asks for toolbars through ToolBarListenerImpl, which calls
 * createToolBar to build one with the factory and removeToolBar to drop it from the list. A new
 * toolbar and a resolution change both lead to applyScale. The enable, select and link-mode
 * setters pass straight through to the shared ToolBarFactory.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Session.ViewLinkMode;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class ToolBarContainer
{
    private final BaseViewerFrame mainFrame;
    private final GridViewManager toolBarPanel;

    /**
     * Toolbars made by createToolBar and not yet removed; applyScale and setOrientation work on
     * this list.
     */
    private final List toolBars = new ArrayList();
    /**
     * Orientation given to each toolbar created later, so new toolbars match those already turned
     * by setOrientation.
     */
    private int orientation = SwingConstants.HORIZONTAL;

    private final ToolBarFactory toolBarFactory;


    public ToolBarContainer(BaseViewerFrame mainFrame, ToolBarFactory toolBarFactory)
    {
        this.mainFrame = mainFrame;
        // The factory is set before the grid manager is built, so any toolbar the manager requests
        // through the listener can already be made.
        this.toolBarFactory = toolBarFactory;

        toolBarPanel = new GridViewManager(createListener());
        registerResolutionManager();
    }


    private void registerResolutionManager()
    {
        ResolutionManager.manage(getComponent(), new ToolBarResolutionUpdater(this));
    }

    public JComponent getComponent()
    {
        return toolBarPanel.getComponent();
    }

    public void updateScale()
    {
        applyScale(ResolutionManager.getScaleFactor(mainFrame));
    }

    public void setHidden(boolean hidden)
    {
        toolBarPanel.setSingleView(!hidden);
    }

    void applyScale(ScaleFactor scaleFactor)
    {
        // There is nothing to scale before the first toolbar exists.
        if (toolBars.size() == 0)
        {
            return;
        }

        // Only the first toolbar's buttons are visited; every main toolbar is built from the
        // factory's same action fields, so resizing an action's large icon here also changes other
        // toolbars' buttons that use that action.
        Component components[] = ((JToolBar) toolBars.get(0)).getComponents();

        // The target size is the preferred icon size from the roaming preferences, scaled for the
        // screen.
        int buttonSize = scaleFactor.scale(getPreferences().getToolbarIconSize());

        for (Component c : components)
        {
            if (c instanceof AbstractButton)
            {
                Action action = ((AbstractButton) c).getAction();
                GuiUtilities.resizeActionIcon(action, Action.LARGE_ICON_KEY, buttonSize);
            }
        }

        // Every toolbar is revalidated so its layout picks up the new icon sizes.
        for (JToolBar toolBar : (List<JToolBar>) toolBars)
        {
            toolBar.revalidate();
        }
    }

    public void setFeaturesEnabled(boolean enabled)
    {
        toolBarFactory.setAllEnabled(enabled);
    }

    public void setCompressionEnabled(boolean enabled)
    {
        toolBarFactory.setCompressionEnabled(enabled);
    }

    public void selectActionCommand(String actionCommand)
    {
        toolBarFactory.selectActionCommand(actionCommand);
    }

    public void setViewLinkMode(ViewLinkMode viewLinkMode, boolean enabled)
    {
        // Whether the synchronized tool is overriding the linked stacking buttons; it is passed on
        // so a factory subclass can keep the link controls disabled while it is true.
        boolean selected = SynchronizedToolFeature.getSynchronizedToolController(mainFrame).overrideLinkedStackingModeButtons();
        toolBarFactory.onViewLinkModeChanged(viewLinkMode, enabled, selected);
    }

    /**
     * Shows the link mode button pressed or released, keeping the frame's current link mode.
     */
    public void setLinkedStackingSelected(boolean selected)
    {
        setViewLinkMode(mainFrame.getStackingSession().getLinkMode(), selected);
    }

    /**
     * Brings the toolbars back in line with the preferences: the icons take the preferred size
     * again.
     */
    public void reset()
    {
        updateScale();
    }

    public void setStackingEnabled(boolean stackingEnabled)
    {
        toolBarFactory.setStackingEnabled(stackingEnabled);
    }

    public void setOrientation(int orientation)
    {
        for (JToolBar toolBar : (List<JToolBar>) toolBars)
        {
            toolBar.setOrientation(orientation);
        }
        this.orientation = orientation;
    }

    private ComponentHolder createListener()
    {
        return new ToolBarListenerImpl(this);
    }

    void removeToolBar(Component component)
    {
        toolBars.remove(component);
    }

    final Component createToolBar(int caption)
    {
        JToolBar toolBar = toolBarFactory.createMainToolBar(orientation, caption);
        toolBars.add(toolBar);
        // Rescaling right after the add means the new toolbar's icons use the current scale
        // factor.
        updateScale();
        return toolBar;
    }

    private RoamingPreferenceManager getPreferences()
    {
        return mainFrame.getSession().getPreferences();
    }

}
