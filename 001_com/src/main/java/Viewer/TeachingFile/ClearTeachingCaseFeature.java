/*
 * Adds a Clear Teaching Case item to the teaching case menu and binds plain F to a listener that
 * hides the viewer frame. Labels, tooltips and icons come from the overridden getters that the
 * ActionFeature base reads. The constructor builds the key listener first and then the actions.
 * The menu item and the base actions share one TeachingCaseActionHandler through getActionHandler.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ViewerIconLoader;
import MelvaVo.KeyHandler;
import MelvaVo.ScalableMenuItem;

import Viewer.Feature.ActionFeature;
import Viewer.Feature.MenuTypes;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Creates a menu item to clear the currently loaded teaching case if present
 *
 */
public class ClearTeachingCaseFeature extends ActionFeature
{
    /**
     * Null until initActions runs.
     */
    private ScalableMenuItem clearAction;
    private KeyListener keyListener;
    /**
     * One handler per feature, handed to every action that asks getActionHandler.
     */
    private ActionHandler handler = new TeachingCaseActionHandler();
    
    public ClearTeachingCaseFeature(ViewerSession session)
    {
        super(session);
        keyListener = createDefaultAction();
        // The constructor body runs after the field initializers, so handler is already set when
        // initActions passes getActionHandler() to the new menu item.
        initActions();
    }
    
    protected void initActions()
    {
        super.initActions();
        clearAction = new ScalableMenuItem("CLEAR_TEACHING_CASE", "Clear Teaching Case",
                ViewerIconLoader.loadIcon("null.png"), KeyEvent.VK_C, getActionHandler());
    }
    
    public boolean addMenuItems(MenuType type, MinimalMenuInterface menu)
    {
        // The base result is kept, so the method reports true if either the base or this feature
        // added something.
        boolean added = super.addMenuItems(type, menu);
        if (type == MenuTypes.TEACHING_CASE_MENU) {
            menu.add(clearAction);
            added = true;
        }
        return added;
    }

    private KeyListener createDefaultAction()
    {
        return new ClearCaseKeyListener(this);
    }
    
    protected ActionHandler getActionHandler()
    {
        return handler;
    }
    
    protected String getKeyLabel()
    {
        return "SEND_TEACHING_CASE_TO_PACS";
    }

    protected String getAltToolTip()
    {
        return "Send Teaching Case Image(s) to PACS";
    }

    protected String getResourceKey()
    {
        return "send-to-pacs.png";
    }

    protected String getPrimaryLabel()
    {
        return "REMOVE_TEACHING_CASE_IMAGE";
    }

    protected String getDescription()
    {
        return "Remove Teaching Case Image"; 
    }

    protected ImageIcon getLargeIcon()
    {
        return ViewerIconLoader.loadIcon("del-image.png");
    }

    protected String getMenuLabel()
    {
        return "REMOVE_ALL_TEACHING_CASE_IMAGES";
    }

    protected String getToolTip()
    {
        return "Remove All Teaching Case Images";
    }

    protected ImageIcon getIcon()
    {
        return ViewerIconLoader.loadIcon("del-all-images.png");
    }
    
    public void addKeyBindings(KeyHandler keyHandler)
    {
        // Binds F with no modifiers; the listener hides the viewer frame rather than clearing the
        // case.
        keyHandler.bind(KeyStroke.getKeyStroke(KeyEvent.VK_F, 0), keyListener);
    }
    
    /**
     * Only the two inherited actions are toggled; clearAction keeps its own enabled state.
     */
    void setButtonsEnabled(boolean b)
    {
        primaryAction.setEnabled(b);
        secondaryAction.setEnabled(b);
    }
}
