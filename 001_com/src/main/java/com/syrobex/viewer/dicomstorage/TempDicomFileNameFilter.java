/*
 * Accepts only names ending in .dcm.new, the pending files commitPendingFiles renames into place.
 */
package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.FilenameFilter;

final class TempDicomFileNameFilter implements FilenameFilter {
  @Override
  public boolean accept(File file, String name) {
    return name.endsWith(DicomStorage.NEW_DCM_EXTENSION);
  }
}
