/*
 * Handler whose handle ignores the object; DicomStorage exposes it as DEFAULT_HANDLER.
 */
package com.syrobex.viewer.dicomstorage;

import com.archimed.dicom.DicomObject;

final class NoOpDicomObjectHandler implements DicomObjectHandler {
  @Override
  public void handle(DicomObject dicomObject) {
  }
}
