/*
 * Action handler that, on each invocation, builds a fresh movie export action from the extender's
 * main frame and the shared export preferences, then starts the movie export.
 */
package com.syrobex.viewer.imageexport;

import Viewer.Handler.AbstractActionHandler;

import com.syrobex.viewer.imageexport.movie.MovieExportAction;

import java.awt.event.ActionEvent;

class ExportMovieHandler extends AbstractActionHandler {

    final ImageExportFrameExtender feature;

    ExportMovieHandler(ImageExportFrameExtender feature) {
        this.feature = feature;
    }

    @Override
    public void executeAction(ActionEvent e) {
        new MovieExportAction(feature.mainFrame, feature.getImageExportPreferences()).exportMovie();
    }
}
