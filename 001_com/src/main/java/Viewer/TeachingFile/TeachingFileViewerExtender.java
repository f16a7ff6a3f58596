/*
 * Adds the teaching-file actions to a viewing frame. It creates the frame's actions for the four
 * commands, using one TeachingFileActionHandler for all of them, then places those actions in the
 * teaching menu, the image and viewer popup menus, and the editors toolbar.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.Action;
import javax.swing.JToolBar;

public class TeachingFileViewerExtender extends FrameExtender {
    private TeachingFileFeature feature;
    private TeachingFileActionHandler actionHandler;
    private Action addImageAction;
    private Action editorAction;
    private Action addSeriesAction;
    private Action createCollectionAction;

    public TeachingFileViewerExtender(ViewingFrame frame, TeachingFileFeature feature) {
        super(frame.getSession());
        this.feature = feature;
        actionHandler = new TeachingFileActionHandler(feature);
        createActions(frame);
    }

    @Override
    public void setEnabled(boolean enabled) {
        addImageAction.setEnabled(enabled);
        editorAction.setEnabled(enabled);
    }

    protected TeachingFileActionHandler getActionHandler() {
        return actionHandler;
    }

    /**
     * The command strings must match the descriptors registered by TeachingFileSessionFeature and
     * the commands checked in TeachingFileActionHandler.executeAction.
     */
    protected void createActions(ViewingFrame frame) {
        addImageAction = frame.getOrCreateAction("ADD_TEACHING_CASE_IMAGE", actionHandler);
        editorAction = frame.getOrCreateAction("TEACHING_CASE_EDITOR_FRAME", actionHandler);
        addSeriesAction = frame.getOrCreateAction("ADD_TEACHING_CASE_SERIES", actionHandler);
        createCollectionAction = frame.getOrCreateAction("CREATE_TEACHING_COLLECTION", actionHandler);
    }

    private TeachingFileSessionFeature getFeature() {
        return (TeachingFileSessionFeature) getSession().getFeatureHandler(feature);
    }

    @Override
    public boolean addMenuItems(MenuType type, MinimalMenuInterface menu) {
        if (type == MenuTypes.TEACHING_MENU) {
            menu.add(createMenuItem(addImageAction));
            menu.add(createMenuItem(addSeriesAction));
            menu.add(createMenuItem(editorAction));
            menu.add(createMenuItem(createCollectionAction));
            return true;
        }
        if (type == MenuTypes.IMAGE_POPUP_MENU || type == MenuTypes.VIEWER_POPUP_MENU) {
            menu.add(createMenuItem(addImageAction));
            menu.add(createMenuItem(addSeriesAction));
            return true;
        }
        return false;
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolBar) {
        if (category == ToolBarCategory.EDITORS) {
            toolBar.add(this.createToolBarButton(addImageAction));
            toolBar.add(this.createToolBarButton(editorAction));
            toolBar.addSeparator();
            return true;
        }
        return false;
    }
}
