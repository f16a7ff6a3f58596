package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts name.dcm when the part before the extension is a DICOM UID, and sleeps on every call to
 * throttle the rebuild.
 */
class DicomFileNameFilter implements FilenameFilter {

  long lastAcceptTime;

  public DicomFileNameFilter() {
    lastAcceptTime = System.currentTimeMillis();
  }

  @Override
  public boolean accept(File dir, String name) {

    // Sleep for about as long as it took to process the previous file, throttling the rebuild.
    try {
      long timeToProcess = System.currentTimeMillis() - lastAcceptTime;
      // Sleeping as long as the previous file took halves throughput: about 50 ms of work is
      // followed by about 50 ms of sleep.
      Thread.sleep((long) (1.0 * timeToProcess));
    } catch (InterruptedException e) {
    }

    // Taken after the sleep, so the next interval measures processing time only.
    lastAcceptTime = System.currentTimeMillis();

    // Accept .dcm files whose name without the extension is a DICOM UID.
    return name.endsWith(DicomStorage.DCM_EXTENSION)
        && (DiskCleaner.isDicomUid(name.substring(0, name.indexOf(DicomStorage.DCM_EXTENSION))));
  }

}
