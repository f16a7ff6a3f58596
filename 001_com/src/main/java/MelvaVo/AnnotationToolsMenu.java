/*
 * Adds the annotation tools to a frame's menus, toolbar and actions, and remembers the last chosen
 * tool. It lists the tools, supplies AnnotationToolHandler as the command handler, and creates a
 * CYCLE-ANNOTATIONS action backed by CycleAnnotationHandler. The last tool is read from and
 * written to the /Gui/Tools preference node.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.MarkupHandler;
import Viewer.Markup.MarkupFrameExtender;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import javax.swing.Action;

public class AnnotationToolsMenu extends MarkupFrameExtender
{
    /**
     * Loaded lazily by getNodeManager and null until the first preference read or write.
     */
    private PreferenceNodeManager nodeManager;

    @Override
    public boolean addMenu(MenuType menuType, MinimalMenuInterface mmi)
    {
        // The main, popup and toolbar menus all receive the same command list. Any other menu type
        // gets nothing, and false is returned.
        boolean added = false;
        if (menuType == MenuTypes.MAIN_MENU)
        {
            added = true;
            addItems(mmi, getToolCommandList());
        }
        else if (menuType == MenuTypes.POPUP_MENU || menuType == MenuTypes.TOOLBAR_MENU)
        {
            added = true;
            addItems(mmi, getToolCommandList());
        }

        return added;
    }

    @Override
    protected Action createDefaultAction()
    {
        CycleAnnotationHandler handler = new CycleAnnotationHandler(this);
        return frame.getOrCreateAction("CYCLE-ANNOTATIONS", handler);
    }

    @Override
    protected MarkupHandler createActionHandler()
    {
        return new AnnotationToolHandler(this);
    }

    @Override
    protected void initializeTools()
    {
        this.addTool(AnnotationToolsFeature.textAnnotationTool);
        this.addTool(AnnotationToolsFeature.arrowAnnotationTool);
        this.addTool(AnnotationToolsFeature.ellipseAnnotationTool);
        this.addTool(AnnotationToolsFeature.seriesTextAnnotationTool);
        this.addTool(AnnotationToolsFeature.spineLabelingTool);
        this.addTool(AnnotationToolsFeature.clearAnnotationsTool);
    }

    @Override
    protected String getDefaultToolPreferenceId()
    {
        // Falls back to the text tool name when no last tool has been stored.
        return this.getNodeManager().get(
            AnnotationToolNames.lastAnnotationTool, AnnotationToolNames.textAnnotationTool);
    }

    private PreferenceNodeManager getNodeManager()
    {
        if (null == this.nodeManager)
        {
            this.nodeManager =
                this.getSession().getPreferences().getNodeManager("/Gui/Tools");
        }

        return this.nodeManager;
    }

    @Override
    protected void onToolSelected(String toolId)
    {
        // The currently stored value, or the text tool default, is passed to put as the third
        // argument along with the new id.
        this.getNodeManager().put(
            AnnotationToolNames.lastAnnotationTool, toolId, this.getDefaultToolPreferenceId());
    }

    @Override
    protected void initializeDefaultTool()
    {
        // Selects the arrow tool by its preference id, whatever the stored last tool is.
        selectTool(AnnotationToolsFeature.arrowAnnotationTool.getPreferenceId());
    }

    @Override
    protected String getToolBarTitle()
    {
        return "Annotation Tools";
    }

    @Override
    protected String getActionGroupName()
    {
        return "Annotate";
    }

    @Override
    protected String getToolBarName()
    {
        return "Annotation Tool Menu";
    }

    public AnnotationToolsMenu(BaseViewerFrame frame)
    {
        super(frame);
    }

};
