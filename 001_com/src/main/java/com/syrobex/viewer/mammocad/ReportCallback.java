/*
 * Receives each loaded CAD result with its study UID, and error messages from report loading.
 */
package com.syrobex.viewer.mammocad;

import com.syrobex.viewer.mammocad.model.ImageCadResult;

public interface ReportCallback {
  void onReportLoaded(ImageCadResult report, String studyUid);

  void onReportError(String message);
}
