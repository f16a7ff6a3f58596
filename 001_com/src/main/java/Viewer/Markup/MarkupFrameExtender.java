/*
 * Base for frame extenders that offer a family of measurement tools through one mouse-mode action
 * and a toolbar drop-down. Subclasses supply the tools (by calling addTool from initializeTools),
 * the handler that all tool actions share, and the default tool. Selecting a tool marks its action
 * selected, puts its icon and properties on the mouse-mode action, and reports the tool's group
 * name to onToolSelected. A listener for image-view hash events keeps every action enabled only
 * while the frame's stacking session is available.
 */
package Viewer.Markup;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Icon.ScaledImageIcon;
import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ModalityActionEntry;
import MelvaVo.ToolBarButton;
import MelvaVo.ToolBarDropDownButton;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.MarkupHandler;
import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public abstract class MarkupFrameExtender extends FrameExtender {
    protected BaseViewerFrame frame;
    private List toolList;
    /**
     * One Action per tool, in toolList order, each taken from the frame's action table with
     * actionHandler and joined into one ActionGroup.
     */
    final List actions;
    final Action defaultAction;
    /**
     * Tool by action id; filled by addTool and read by selectTool.
     */
    Map toolsByActionCommand;
    /**
     * Tool by group name, used as its preference id; tools with no group name are not listed here.
     */
    private Map toolsByPreferenceId;
    /**
     * Stands for the chosen tool: its icon and properties are overwritten with the selected
     * tool's, and performing it calls actionHandler.
     */
    final Action mouseModeAction;
    private final Action toolBarAction;
    private final JPopupMenu popupMenu;
    private EventListener frameListener;
    /**
     * Shared handler given to the frame for every tool action and called by mouseModeAction.
     */
    final MarkupHandler actionHandler;

    public MarkupFrameExtender(BaseViewerFrame baseviewerframe) {
        super(baseviewerframe.getSession());
        toolList = new ArrayList();
        toolsByActionCommand = new HashMap();
        toolsByPreferenceId = new HashMap();
        frame = baseviewerframe;
        // Order matters: actionHandler must exist before createToolActions passes it to the frame,
        // initializeTools must fill toolList before actions are built, and actions must exist
        // before selectDefaultTool marks and shows a tool.
        actionHandler = createActionHandler();
        defaultAction = createDefaultAction();
        initializeTools();
        mouseModeAction = createMouseModeAction();
        actions = createToolActions();
        toolBarAction = ToolBarButton.createDropDownAction(getToolBarName());
        popupMenu = createPopupMenu();
        selectDefaultTool();
        registerFrameListener();
    }

    protected abstract Action createDefaultAction();

    protected abstract MarkupHandler createActionHandler();

    protected abstract void initializeTools();

    protected abstract String getToolBarTitle();

    protected abstract void initializeDefaultTool();

    protected void addTool(MeasurementTool measurementtool) {
        // A tool whose supported frame types exclude this frame's type is dropped, so it gets no
        // action, lookup entry or menu item.
        if (!measurementtool.supportsFrameType(getFrame().getFrameType())) {
            return;
        }
        toolList.add(measurementtool);
        toolsByActionCommand.put(measurementtool.getActionId(), measurementtool);
        if (measurementtool.getGroupName() != null) {
            toolsByPreferenceId.put(measurementtool.getGroupName(), measurementtool);
        }
    }

    private AbstractAction createMouseModeAction() {
        return new ToolActionDelegate(this);
    }

    private List createToolActions() {
        ActionGroup actiongroup = new ActionGroup();
        List list = new ArrayList();
        Action action;
        // The loop's update clause adds each action to the group after the body has built and
        // stored it.
        for (Iterator iterator = toolList.iterator(); iterator.hasNext();
             actiongroup.add(action)) {
            MeasurementTool measurementtool = (MeasurementTool) iterator.next();
            action = createToolAction(measurementtool);
            // Every tool action starts unselected with a non-null SwingSelectedKey, which
            // getSelectedToolId calls equals on.
            action.putValue("SwingSelectedKey", Boolean.valueOf(false));
            list.add(action);
        }

        return list;
    }

    private AbstractButton createToolbarButton() {
        return new ToolBarDropDownButton(toolBarAction, popupMenu, getSession().getPreferences());
    }

    private MeasurementToolMenu createPopupMenu() {
        return new MeasurementToolMenu(this, getToolBarTitle());
    }

    protected void addItems(MinimalMenuInterface minimalmenuinterface, List list) {
        JMenuItem jmenuitem;
        // The update clause adds each item after the body casts it, so every entry of list must be
        // a JMenuItem.
        for (Iterator iterator = list.iterator(); iterator.hasNext(); minimalmenuinterface.add(jmenuitem)) {
            jmenuitem = (JMenuItem) iterator.next();
        }

    }

    private Action createToolAction(MeasurementTool measurementtool) {
        Action action = frame.getOrCreateAction(measurementtool.getActionId(), actionHandler);
        // Each tool action gets a listener that copies its properties onto mouseModeAction while
        // both share an action command.
        action.addPropertyChangeListener(new SelectionChangeListener(this, action));
        return action;
    }

    private void selectDefaultTool() {
        // The subclass's preference id picks the starting tool; if no added tool has that group
        // name, the subclass chooses through initializeDefaultTool.
        MeasurementTool measurementtool = (MeasurementTool) toolsByPreferenceId.get(getDefaultToolPreferenceId());
        if (measurementtool != null) {
            selectTool(measurementtool.getActionId());
        } else {
            initializeDefaultTool();
        }
    }

    private void registerFrameListener() {
        frameListener = new MarkupEnabledListener(this);
        frame.addEventListener(ImageViewHashEvent.class, frameListener);
    }

    protected abstract String getDefaultToolPreferenceId();

    protected abstract void onToolSelected(String s);

    protected void setToolsEnabled(boolean flag) {
        // The mouse-mode action, the drop-down action and every tool action are switched together.
        mouseModeAction.setEnabled(flag);
        toolBarAction.setEnabled(flag);
        Action action;
        for (Iterator iterator = actions.iterator(); iterator.hasNext();
             action.setEnabled(flag)) {
            action = (Action) iterator.next();
        }

    }

    /** Hands the frame's menus to {@link #addMenu}, which each markup extender implements. */
    @Override
    public boolean addMenuItems(MenuType menutype, MinimalMenuInterface minimalmenuinterface) {
        return addMenu(menutype, minimalmenuinterface);
    }

    public abstract boolean addMenu(MenuType menutype, MinimalMenuInterface minimalmenuinterface);

    @Override
    public boolean addActionGroupItems(FrameExtender.ActionGroupCategory actiongroupcategory, ActionGroup actiongroup) {
        // Only the MOUSE_MODE category gets an item, the mouse-mode action, and only it returns
        // true.
        if (actiongroupcategory == FrameExtender.ActionGroupCategory.MOUSE_MODE) {
            actiongroup.add(mouseModeAction);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean addToolBarItems(FrameExtender.ToolBarCategory toolbarcategory, JToolBar jtoolbar) {
        if (toolbarcategory == FrameExtender.ToolBarCategory.MARKUP) {
            // A toggle for the mouse-mode action comes first, then a drop-down button sharing
            // toolBarAction and popupMenu; each call builds new buttons.
            jtoolbar.add(createToggleToolBarButton(mouseModeAction));
            jtoolbar.add(createToolbarButton());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setEnabled(boolean flag) {
        // Only enabled when the frame is active and holds series to mark up.
        setToolsEnabled(flag && frame.getStackingSession().isAvailable());
    }

    public void activateMouseMode(String s) {
        // Turns mouse mode on, then selects the tool whose action id is s.
        mouseModeAction.putValue("SwingSelectedKey", Boolean.valueOf(true));
        selectTool(s);
    }

    protected void selectToolByPreferenceId(String s) {
        MeasurementTool measurementtool = (MeasurementTool) toolsByPreferenceId.get(s);
        // An unknown preference id only logs a warning; no tool is selected and the current
        // selection stays.
        if (measurementtool != null) {
            selectTool(measurementtool.getActionId());
        } else {
            Log.warning("MarkupFrameExtender.selectToolByPreferenceId(): Got unrecognized tool preference ID: " + s
                + " for a frame of type " + getFrame().getFrameType() + "; defaulting to linear measurement tool");
        }
    }

    protected void selectTool(String s) {
        // Marking runs before the lookup, so an unknown id still goes through markToolSelected,
        // where it matches no action.
        markToolSelected(s);
        MeasurementTool measurementtool = (MeasurementTool) toolsByActionCommand.get(s);
        if (measurementtool != null) {
            updateToolButton(measurementtool);
            // Only tools with a group name are reported to onToolSelected; the others just update
            // the button.
            if (measurementtool.getGroupName() != null) {
                onToolSelected(measurementtool.getGroupName());
                return;
            }
        } else {
            Log.error("MarkupFrameExtender.selectTool(): Got unrecognized default markup tool type: " + s);
        }
    }

    private void updateToolButton(MeasurementTool measurementtool) {
        // The icon is sized from the toolbar icon size preference, scaled for the frame's
        // resolution, before the tool action's properties are applied.
        int iconSize = frame.getSession().getPreferences().getToolbarIconSize();
        ScaleFactor scalefactor = ResolutionManager.getScaleFactor(frame);
        ScaledImageIcon scaledimageicon = new ScaledImageIcon(measurementtool.getIcon(), scalefactor.scale(iconSize));
        mouseModeAction.putValue("SwingLargeIconKey", scaledimageicon);
        // findActionForTool gives null when no tool action carries this tool's action id.
        applyActionProperties(mouseModeAction, findActionForTool(measurementtool), frame.getToolBar());
    }

    private Action findActionForTool(ModalityActionEntry modalityactionentry) {
        for (Iterator iterator = actions.iterator(); iterator.hasNext(); ) {
            Action action = (Action) iterator.next();
            // Compares the tool's action id with each action's ActionCommandKey; the first match
            // wins.
            if (modalityactionentry.getActionId().equals(action.getValue("ActionCommandKey"))) {
                return action;
            }
        }

        return null;
    }

    protected List getToolCommandList() {
        ArrayList arraylist = new ArrayList();
        Action action;
        // One menu item per tool action, in toolList order.
        for (Iterator iterator = actions.iterator(); iterator.hasNext();
             arraylist.add(createMenuItem(action))) {
            action = (Action) iterator.next();
        }

        return arraylist;
    }

    /**
     * Reads the stacking session directly, not the enabled state of the actions.
     */
    public boolean isToolsEnabled() {
        return frame.getStackingSession().isAvailable();
    }

    public MarkupHandler getHandler() {
        return actionHandler;
    }

    public BaseViewerFrame getFrame() {
        return frame;
    }

    public String getSelectedToolId() {
        for (Iterator iterator = actions.iterator(); iterator.hasNext(); ) {
            Action action = (Action) iterator.next();
            // Returns the command of the first action whose SwingSelectedKey is true, or null when
            // none is.
            if (action.getValue("SwingSelectedKey").equals(Boolean.valueOf(true))) {
                return (String) action.getValue("ActionCommandKey");
            }
        }

        return null;
    }

    private void markToolSelected(String s) {
        for (Iterator iterator = actions.iterator(); iterator.hasNext(); ) {
            Action action = (Action) iterator.next();
            // Sets true on every action whose command equals s and sets nothing false; if several
            // are marked, getSelectedToolId reports the first in list order.
            if (action.getValue("ActionCommandKey").equals(s)) {
                action.putValue("SwingSelectedKey", Boolean.valueOf(true));
            }
        }

    }

    protected abstract String getActionGroupName();

    protected abstract String getToolBarName();
}
