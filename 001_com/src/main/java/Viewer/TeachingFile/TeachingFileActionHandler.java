/*
 * Dispatches teaching-file actions from a viewing frame by their action command. Each command
 * either reaches the session feature's TeachingCaseController or opens a collection dialog with
 * the module's context.
 */
package Viewer.TeachingFile;

import MelvaVo.EventFrameLookup;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.AbstractActionHandler;

import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.awt.event.ActionEvent;

public class TeachingFileActionHandler extends AbstractActionHandler {
    private TeachingFileFeature feature;

    public TeachingFileActionHandler(TeachingFileFeature feature) {
        this.feature = feature;
    }

    @Override
    public void executeAction(ActionEvent event) {
        // The frame is resolved from the event before dispatch. A command that matches none of the
        // five strings is ignored.
        ViewingFrame w = EventFrameLookup.getMainframeWindow(event);
        if (event.getActionCommand().equals("ADD_TEACHING_CASE_IMAGE")) {
            addCaseOrSeries(w, false);
        } else if (event.getActionCommand().equals("ADD_TEACHING_CASE_SERIES")) {
            addCaseOrSeries(w, true);
        } else if (event.getActionCommand().equals("TEACHING_CASE_EDITOR_FRAME")) {
            showCaseEditor(w);
        } else if (event.getActionCommand().equals("EDIT-TEACHING-FILE-CASE")) {
            editCase(w);
        } else if (event.getActionCommand().equals("CREATE_TEACHING_COLLECTION")) {
            createCollection(w);
        }
    }

    private void createCollection(ViewingFrame w) {
        TeachingFileContext context = getModel(w);
        // Opens the collection dialog with no existing collection, so it creates a new one.
        new SendToPacsDialog(w, context).show();
    }

    /**
     * The context is looked up under the module, not under the feature, in the same way as the
     * session feature's getModel.
     */
    private TeachingFileContext getModel(ViewingFrame w) {
        return (TeachingFileContext) w.getSession().getFeatureHandler(feature.getModule());
    }

    void showCaseEditor(final ViewingFrame w) {
        getController(w).refreshEditor();
    }

    void addCaseOrSeries(final ViewingFrame w, boolean series) {
        getController(w).addImage(w, series);
    }
    
    /**
     * Takes the case from the context for this frame and asks the controller to switch to it;
     * nothing follows when the switch completes.
     */
    void editCase(ViewingFrame w) {
        TeachingCase tc = getModel(w).getCaseFromFrame(w);

        NoOpTaskCallback callback = new NoOpTaskCallback(this);
        getController(w).requestCaseSwitch(w, tc, callback);
    }

    /**
     * Calling getController on the session feature creates the editor frame and controller on
     * first use, and it must run on the event dispatch thread.
     */
    private TeachingCaseController getController(ViewingFrame w) {
        return ((TeachingFileSessionFeature) w.getSession().getFeatureHandler(feature)).getController();
    }
}
