/*
 * Adds a toggle for the teaching-case details pane to a teaching-file viewer frame. One action,
 * built with CaseDetailsActionHandler, backs both a View menu item and an Editors toolbar button.
 * The action's selected flag mirrors the viewer's isDetailsVisible. It is set after construction
 * and again after each toggle.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ViewerIconLoader;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;

import javax.swing.Action;
import javax.swing.JToolBar;

public class CaseDetailsExtender extends FrameExtender
{
    private CaseDetailsActionHandler handler;
    private Action caseDetailsAction;
    private ViewingFrame viewingFrame;

    public CaseDetailsExtender(ViewingFrame frame)
    {
        super(frame.getSession());
        viewingFrame = frame;
        // The handler must exist before the action is built with it, and the action must exist
        // before refreshSelectedState writes to it.
        handler = new CaseDetailsActionHandler(this);
        createCaseDetailsAction();
        refreshSelectedState();
    }

    private void createCaseDetailsAction()
    {
        caseDetailsAction = ActionBuilder.createMenuItemAndToolBarAction("TOGGLE_CASE_DETAILS",
                "Show Teaching Case Details", "Show Teaching Case Details", ViewerIconLoader.loadIcon("case-details.png"),
                null, null, false, handler);
    }

    void refreshSelectedState()
    {
        // "SwingSelectedKey" is the value of Action.SELECTED_KEY, so both the menu item and the
        // toolbar button show the viewer's current visibility.
        caseDetailsAction.putValue("SwingSelectedKey", getCaseController().isDetailsVisible());
    }

    final TeachingFileViewer getCaseController()
    {
        // Fetched from the frame on every call rather than stored.
        return (TeachingFileViewer) viewingFrame.createPredicateSupplier();
    }

    @Override
    public boolean addMenuItems(MenuType type, MinimalMenuInterface mmi)
    {
        // Returns true only for the View menu, the one menu where an item is added.
        if (type == MenuTypes.VIEW_MENU)
        {
            mmi.add(createMenuItem(caseDetailsAction));
            return true;
        }

        return false;
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory toolBarCategory, JToolBar toolBar)
    {
        if (toolBarCategory == ToolBarCategory.EDITORS)
        {
            toolBar.add(createToolBarButton(caseDetailsAction));
            return true;
        }

        return false;
    }
}
