/*
 * Per-session state for teaching files: it registers the four action descriptors and creates the
 * case editor frame and its controller only on first use. Each accessor first requires the event
 * dispatch thread and then triggers that creation, so callers never receive an uncreated frame or
 * controller. Before anything is created, workflow filtering returns an empty list.
 */
package Viewer.TeachingFile;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ActionCategories;

import Viewer.Feature.BoundsFeature;
import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Collections;
import java.util.List;

public class TeachingFileSessionFeature extends BoundsFeature {
    private final TeachingFileFeature parentFeature;
    private TeachingCaseController teachingFileController;
    private CaseEditorFrame mainframeHandler;
    private boolean initialized = false;

    public TeachingFileSessionFeature(final ViewerSession session, TeachingFileFeature parentFeature) {
        // Stored preferences come from the "/TeachingFile" node.
        super(session, session.getPreferences().getNodeManager("/TeachingFile"));
        session.getActionRegistry().registerDescriptor(TeachingFileFeature.addCaseImageAction, ActionCategories.TEACHING);
        session.getActionRegistry().registerDescriptor(TeachingFileFeature.caseEditorAction, ActionCategories.TEACHING);
        session.getActionRegistry().registerDescriptor(TeachingFileFeature.addCaseSeriesAction, ActionCategories.TEACHING);
        session.getActionRegistry().registerDescriptor(TeachingFileFeature.createCollectionAction,
                ActionCategories.TEACHING);
        this.parentFeature = parentFeature;
    }

    @Override
    protected BaseImageFrame getFrame() {
        EventQueueUtilities.ensureEventDispatcherThread();
        getWindowX();
        return mainframeHandler;
    }

    TeachingFileFeature getParentFeature() {
        return parentFeature;
    }

    public TeachingCaseController getController() {
        EventQueueUtilities.ensureEventDispatcherThread();
        getWindowX();
        return teachingFileController;
    }

    /**
     * The context is resolved through the session under the parent feature's module, after the
     * editor has been created.
     */
    public TeachingFileContext getModel() {
        EventQueueUtilities.ensureEventDispatcherThread();
        getWindowX();
        return (TeachingFileContext) session.getFeatureHandler(parentFeature.getModule());
    }

    // Creates the editor frame and its controller once, on first use.
    private void getWindowX() {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (initialized) {
            return;
        }
        // Set before the frame is built. The controller is built after the frame, because it takes
        // the frame, and the frame is then registered with the session.
        initialized = true;
        mainframeHandler = new CaseEditorFrame(this);
        teachingFileController = new TeachingCaseController(mainframeHandler);
        session.registerFrame(mainframeHandler);
    }

    @Override
    public List filterItems(UniversalWorkflowItemId toOpen, List filteredList) {
        if (!initialized) {
            return Collections.EMPTY_LIST;
        }

        return getFrame().filterWorkflowItems(toOpen, filteredList);
    }
}
