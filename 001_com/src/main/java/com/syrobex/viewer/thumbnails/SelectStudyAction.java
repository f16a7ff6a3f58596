/*
 * Action handler that activates a study through the ImageActivationHandler when that study is
 * chosen from the thumbnail patient menu.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

import Viewer.Handler.AbstractActionHandler;
import Viewer.Layout.StudyOrderId;
import Viewer.Util.Log;

import java.awt.event.ActionEvent;

public class SelectStudyAction extends AbstractActionHandler {

    private final ImageActivationHandler selectionHandler;
    private final Study2 study;

    public SelectStudyAction(ImageActivationHandler imageActivator, Study2 study) {
        this.selectionHandler = imageActivator;
        this.study = study;
    }

    @Override
    public void executeAction(ActionEvent event) {
        // Events with any other action command are ignored; a matching one logs the study's order
        // id and the study at trace level, then activates it.
        if (event.getActionCommand().equals("SELECT-THUMBNAIL-STUDY")) {
            Log.trace("User selected " + new StudyOrderId(study) + ", " + study + " from thumbnail patient menu");
            selectionHandler.activate(study);
        }
    }

}
