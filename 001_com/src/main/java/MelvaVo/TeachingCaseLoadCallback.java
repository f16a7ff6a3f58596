/*
 * Receives the result of the teaching case series search. On success, the matched series models go
 * to a ProcessingSeriesLoader whose outcome listener, from TeachingCaseLoader.createLoadCallback,
 * requests the case switch once that many series have loaded. Errors are logged and shown in an
 * error dialog over the stored window; cancellation does nothing.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Load.SeriesLoadOutcomeListener;
import Viewer.Load.ProcessingSeriesLoader;
import Viewer.Session.ViewerSession;
import Viewer.TeachingFile.TeachingCaseController;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.awt.Window;

import javax.swing.JOptionPane;

final class TeachingCaseLoadCallback extends CallAdapter {
    final Window window;
    final TeachingCase teachingCase;
    final TeachingCaseController controller;
    final ViewerSession session;

    TeachingCaseLoadCallback(Window component, TeachingCase teachingCase, TeachingCaseController tcController, ViewerSession session) {
        this.window = component;
        this.teachingCase = teachingCase;
        this.controller = tcController;
        this.session = session;
    }

    public void handleCancel() {
    }

    public void loadSeries(ImmutableList models) {
        // The expected count is the size of the search result, so the switch waits for every
        // returned series. An empty result gives zero, which the collector never reaches.
        SeriesLoadOutcomeListener callback = TeachingCaseLoader.createLoadCallback(window, teachingCase, controller, models.size());
        ProcessingSeriesLoader imageLoader = new ProcessingSeriesLoader(session, callback);
        imageLoader.loadSeries(models);
    }

    public void handleException(Exception e) {
        Log.exception("Error occurred loading teaching case series", e);
        String title = "Error Loading Teaching Case";
        String message = title + ".\n" + ViewerLocalization.getLocalizedString("CViewer.ContactPacsAdmin.Message");
        // The dialog uses JOptionPane's DEFAULT_OPTION with an error icon, so it offers a single
        // acknowledgement button.
        MultiMonitorOptionDialog.showConfirmDialog(window, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
    }

    public void handleSuccess(Object result) {
        loadSeries((ImmutableList) result);
    }
}
