/*
 * Adds an Edit Teaching Case item to the Edit menu. A ModifiabilityListener registered on the
 * frame enables the item on each TeachingCaseLoadEvent, but only when the session user may modify
 * the loaded case. setEnabled(false) also disables the item.
 */
package Viewer.TeachingFile;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ViewerIconLoader;
import MelvaVo.ScalableMenuItem;
import MelvaVo.TeachingCaseLoadEvent;

import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Adds a menu item that allows a user to edit the meta-data of the loaded teaching case.
 */
public class EditTeachingCaseFeature extends TeachingFileViewerExtender
{
    private EventListener eventListener;
    /**
     * Package-private so ModifiabilityListener can set its enabled state.
     */
    ScalableMenuItem editAction;
    
    public EditTeachingCaseFeature(ViewingFrame frame, TeachingFileFeature staleProvider)
    {
        super(frame, staleProvider);
        registerListener(frame);
    }

    private void registerListener(ViewingFrame frame)
    {
        eventListener = new ModifiabilityListener(this, frame);
        frame.addEventListener(TeachingCaseLoadEvent.class, eventListener);  
    }
    
    @Override
    public void setEnabled(boolean allow)
    {
        super.setEnabled(allow);
        // Passing true does not re-enable the edit item; only a case load event through the
        // listener does.
        if (!allow) {
            editAction.setEnabled(false);
        }
    }
    
    protected void createActions(ViewingFrame frame)
    {
        super.createActions(frame);
        editAction = new ScalableMenuItem("EDIT-TEACHING-FILE-CASE",
            "Edit Teaching Case",
            ViewerIconLoader.loadIcon("case-frame.png"),
            0, 
            getActionHandler());
    }
    
    
    public boolean addMenuItems(MenuType type, MinimalMenuInterface menu)
    {
        boolean handled = super.addMenuItems(type, menu);
        // Like the base result, handled becomes true once the item is added to the Edit menu.
        if (type == MenuTypes.EDIT_MENU) {
            menu.add(editAction);
            handled = true;
        }
        return handled;
    }
}
