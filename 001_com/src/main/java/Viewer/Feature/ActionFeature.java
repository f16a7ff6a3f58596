/*
 * Base for a frame extender that builds four Swing actions from labels, tooltips and icons
 * supplied by the subclass, all bound to the same ActionHandler. initActions must run before
 * setEnabled, addMenuItems or addToolBarItems, since those methods use the action fields directly.
 * The primary and secondary actions are built from the same key label, alt tooltip and resource
 * icon, while the tertiary and quaternary actions use the primary and menu labels. Menu type A
 * gets the secondary action, menu type D the tertiary and quaternary, and the PACS toolbar the
 * primary, tertiary and quaternary.
 */
package Viewer.Feature;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ViewerIconLoader;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionHandler;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;

/**
 * Adds a set of actions to the viewer's menus and PACS toolbar.
 * All of the actions are handled by the ActionHandler that the subclass provides.
 */

public abstract class ActionFeature extends FrameExtender
{
    /**
     * Null until initActions runs; it appears only as the first PACS toolbar button.
     */
    protected Action primaryAction;
    public Action secondaryAction;
    public Action tertiaryAction;
    public Action quaternaryAction;

    public ActionFeature(ViewerSession session)
    {
        super(session);
    }

    /**
     * The constructor does not call this, so a subclass calls it once its getters can answer; each
     * call replaces all four actions.
     */
    protected void initActions()
    {
        secondaryAction = createDefaultAction();
        primaryAction = createDefaultAction();
        tertiaryAction = ActionBuilder.createMenuItemAndToolBarAction(getPrimaryLabel(), getDescription(), getDescription(), 
            getLargeIcon(), 0, null, false, getActionHandler());
        quaternaryAction = ActionBuilder.createMenuItemAndToolBarAction(getMenuLabel(), getToolTip(), getToolTip(),
            getIcon(), 0, null, false, getActionHandler());
    }

    /**
     * Called once for each of the first two actions, so both are built separately from the same
     * key label, alt tooltip and icon.
     */
    private Action createDefaultAction()
    {
        Action toReturn = ActionBuilder.createMenuItemAndToolBarAction(getKeyLabel(), getAltToolTip(), 
            getAltToolTip(), ViewerIconLoader.loadIcon(getResourceKey()), 0, null, false, getActionHandler());

        return toReturn;
    }

    protected abstract ActionHandler getActionHandler();

    protected abstract String getMenuLabel();

    protected abstract String getToolTip();

    protected abstract ImageIcon getIcon();

    protected abstract String getPrimaryLabel();

    protected abstract String getDescription();

    protected abstract ImageIcon getLargeIcon();

    protected abstract String getKeyLabel();

    protected abstract String getAltToolTip();

    protected abstract String getResourceKey();

    @Override
    public void setEnabled(boolean enabled)
    {
        primaryAction.setEnabled(enabled);
        secondaryAction.setEnabled(enabled);
        tertiaryAction.setEnabled(enabled);
        quaternaryAction.setEnabled(enabled);
    }

    /**
     * Returns true only for the two menu types it fills, which lets a FrameExtenderGroup add a
     * separator after these items.
     */
    @Override
    public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu)
    {
        if (menuType == MenuTypes.MENU_TYPE_A)
        {
            
            menu.add(createMenuItem(secondaryAction));
            return true;
        }
        else if (menuType == MenuTypes.MENU_TYPE_D)
        {
            menu.add(createMenuItem(tertiaryAction));
            menu.add(createMenuItem(quaternaryAction));
            return true;
        }
        return false;
    }

    /**
     * Adds buttons only for the PACS category; the separators set the tertiary and quaternary
     * buttons apart from the primary button and from whatever follows.
     */
    @Override
    public boolean addToolBarItems(FrameExtender.ToolBarCategory toolBarCategory, JToolBar toolBar)
    {
        if (toolBarCategory == FrameExtender.ToolBarCategory.PACS)
        {
            toolBar.add(createToolBarButton(primaryAction));
            toolBar.addSeparator();
            toolBar.add(createToolBarButton(tertiaryAction));
            toolBar.add(createToolBarButton(quaternaryAction));
            toolBar.addSeparator();
            return true;
        }
        return false;
    }

}
