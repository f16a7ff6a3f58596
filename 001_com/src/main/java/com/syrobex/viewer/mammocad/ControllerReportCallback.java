/*
 * Links report loading to the controller: each loaded report is indexed under its study UID and
 * the views are redrawn, and each error message goes to the central error reporter with the
 * viewer's session.
 */
package com.syrobex.viewer.mammocad;

import MelvaVo.CentralErrorReporter;

import com.syrobex.viewer.mammocad.model.ImageCadResult;

class ControllerReportCallback implements ReportCallback {

  final MammoCadViewingFrameController controller;

  ControllerReportCallback(MammoCadViewingFrameController controller) {
    this.controller = controller;
  }

  @Override
  public void onReportLoaded(ImageCadResult report, String studyUid) {
    // Indexing runs before the refresh so the redraw can include the new report.
    controller.reportProcessor.indexReport(report, studyUid);
    controller.refreshViewer();
  }

  @Override
  public void onReportError(String message) {
    CentralErrorReporter.getInstance().logMessage(controller.viewer.getSession(), message);
  }
}
