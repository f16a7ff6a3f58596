/*
 * Receives one study's CAD load events and updates the shared cache. Each parsed report marks the
 * study TRUE and is forwarded to the report callback. Each error is logged and passed to the
 * callback. At the end, the study leaves the in-flight set.
 */
package com.syrobex.viewer.mammocad;

import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.CompositeCallAdapter;
import com.syrobex.viewer.mammocad.MammoCadViewingFrameController.ExistenceStatus;
import com.syrobex.viewer.mammocad.model.ImageCadResult;

class StudyLoadCallListener extends CompositeCallAdapter {

  final String studyUid;
  final CadStatusCache cache;

  StudyLoadCallListener(CadStatusCache cache, String studyUid) {
    this.cache = cache;
    this.studyUid = studyUid;
  }

  @Override
  public void handlePartialSuccess(Object result, Object partialId) {
    // Set before the callback, so any redraw it triggers already sees TRUE for the study.
    cache.statusByStudy.put(studyUid, ExistenceStatus.TRUE);
    cache.callback.onReportLoaded((ImageCadResult) result, studyUid);
  }

  @Override
  public void handlePartialException(Exception e, Object partialId) {
    String message = "Error loading mammography CAD structured report for study instance uid: " + studyUid;
    Log.exception(message, e);
    cache.callback.onReportError(message);
  }

  @Override
  public void handleFinally() {
    cache.loadedStudies.remove(studyUid);
    // Sets FALSE only when no report arrived, since markNoReports keeps an existing status.
    cache.markNoReports(studyUid);
  }
}
