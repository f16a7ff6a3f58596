/*
 * Lays out DICOM files on disk as root/studyUid/seriesUid/sopUid.dcm and commits them into the
 * database. Pending files carry a .dcm.new suffix (see getNewDicomFile). commitPendingFiles takes
 * a DirectoryLock on a series directory and renames those files into place. It then reads each
 * renamed file, runs the caller's DicomObjectHandler, queues preview renames, and finally stores
 * all read objects in one database call. Failures are collected as Throwables rather than thrown,
 * so one bad file does not stop the rest of the series.
 */
package com.syrobex.viewer.dicomstorage;

import FileUtilities.DirectoryLock;
import FileUtilities.FileOperations;

import MelvaVo.PendingRename;
import MelvaVo.PreviewFileUtil;

import StringUtilities.StringStrip;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DicomStorage {

  public static final String DCM_EXTENSION = ".dcm";
  public static final String NEW_EXTENSION = ".new";
  public static final String NEW_DCM_EXTENSION = DCM_EXTENSION + NEW_EXTENSION;
  private final File rootDirectory;
  private final File incomingDirectory;

  /**
   * Each construction calls both TempDirectoryManager methods; getDefaultIncomingDirectory repeats
   * this for every imported file.
   */
  public DicomStorage() throws IOException {
    this.rootDirectory = TempDirectoryManager.getInstance().createDicomDirectory();
    this.incomingDirectory = TempDirectoryManager.getInstance().ensureSpoolDirectory();
  }

  public File getIncomingDirectory() {
    return incomingDirectory;
  }

  public File createSeriesDirectory(String studyInstanceUid, String seriesInstanceUid) throws IOException {
    File seriesDirectory = getSeriesDirectory(studyInstanceUid, seriesInstanceUid);
    if (!FileOperations.createDirectory(seriesDirectory)) {
      throw new IOException("Unable to create directory: " + seriesDirectory.getAbsolutePath());
    }
    return seriesDirectory;
  }

  public File createSeriesDirectory(DicomObject dicomObject) throws DicomException, IOException {
    // The two values read with getS become the study and series directory names and pass through
    // the same name checks as every other path part.
    String studyUid = dicomObject.getS(425);
    String seriesUid = dicomObject.getS(426);
    return createSeriesDirectory(studyUid, seriesUid);
  }

  /**
   * Static checks resolve against TempDirectoryManager's current dicom directory and report false
   * when there is none, whereas the instance methods use the root fixed at construction.
   */
  public static boolean studyDirectoryExists(String studyInstanceUid) {
    File root = TempDirectoryManager.getInstance().getDicomDirectory();
    if (root == null) {
      return false;
    }
    File studyDirectory = getChildFile(root, studyInstanceUid);
    return studyDirectory.isDirectory();
  }

  public static boolean seriesDirectoryExists(String studyInstanceUid, String seriesInstanceUid) {
    File root = TempDirectoryManager.getInstance().getDicomDirectory();
    if (root == null) {
      return false;
    }
    File seriesDirectory = resolveSeriesDirectory(root, studyInstanceUid, seriesInstanceUid);
    return seriesDirectory.isDirectory();
  }

  public boolean isSeriesDirectoryPresent(String studyInstanceUid, String seriesInstanceUid) {
    File seriesDirectory = getSeriesDirectory(studyInstanceUid, seriesInstanceUid);
    return seriesDirectory.exists() && seriesDirectory.isDirectory();
  }

  private File getSeriesDirectory(String studyInstanceUid, String seriesInstanceUid) {
    return resolveSeriesDirectory(rootDirectory, studyInstanceUid, seriesInstanceUid);
  }

  /**
   * Guards every path component. A name holding '/', '\\' or the platform separator, or equal to
   * "." or "..", throws IllegalArgumentException, so "a/b" is refused while "abc" stays one direct
   * child of root.
   */
  private static File getChildFile(File root, String fileName) {
    if (fileName != null
        && (fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0
            || fileName.indexOf(File.separatorChar) >= 0 || fileName.equals(".") || fileName.equals(".."))) {
      throw new IllegalArgumentException("Invalid file name: " + fileName);
    }
    return new File(root, fileName);
  }

  public static File resolveSeriesDirectory(File root, String studyInstanceUid, String seriesInstanceUid) {
    File studyDirectory = getChildFile(root, studyInstanceUid);
    return getChildFile(studyDirectory, seriesInstanceUid);
  }

  public static File getDicomFile(File seriesDirectory, String sopInstanceUid) {
    return getChildFile(seriesDirectory, sopInstanceUid + DCM_EXTENSION);
  }

  public static File getNewDicomFile(File seriesDirectory, String sopInstanceUid) {
    return getChildFile(seriesDirectory, sopInstanceUid + NEW_DCM_EXTENSION);
  }

  public static boolean commitAll(DirectoryLock lock, boolean replaceExisting, DicomObjectHandler dicomObjectHandler) {
    // True only when nothing failed; files skipped because their target already exists count as
    // success.
    Throwable[] pendingFiles = commitPendingFiles(lock, replaceExisting, dicomObjectHandler);
    return pendingFiles.length == 0;
  }

  public static final DicomObjectHandler DEFAULT_HANDLER = new NoOpDicomObjectHandler();

  public static Throwable[] commitPendingFiles(DirectoryLock lock, boolean replaceExisting, DicomObjectHandler dicomObjectHandler) {
    File seriesDirectory = lock.getDirectory();
    File[] pendingFiles = seriesDirectory.listFiles(new TempDicomFileNameFilter());
    List throwables = new ArrayList();
    List newFiles = new ArrayList(pendingFiles.length);
    for (int i = 0; i < pendingFiles.length; i++) {
      File pendingFile = pendingFiles[i];
      String pendingFileName = pendingFile.getName();
      // The target name is derived from the pending name by StringStrip.trailing with
      // NEW_EXTENSION, and the target stays in the same series directory.
      String fileName = StringStrip.trailing(pendingFileName, NEW_EXTENSION);
      File outputFile = new File(seriesDirectory, fileName);
      // Without replaceExisting an existing target wins: the pending file is left in place, is not
      // imported and adds no error.
      if (!outputFile.exists() || replaceExisting) {
        if (FileOperations.forceRename(pendingFile, outputFile)) {
          newFiles.add(outputFile);
        } else {
          throwables.add(new DicomFileException("Unable to rename file " + pendingFile + " to " + outputFile, null));
        }
      }
    }
    // Importing starts only after all renames, so each file is read under its final name.
    List databaseObjects = new ArrayList(newFiles.size());
    ArrayList previewEntries = new ArrayList(newFiles.size());
    for (Iterator iterator = newFiles.iterator(); iterator.hasNext();) {
      File pendingFile = (File) iterator.next();
      Throwable throwable = importFile(pendingFile, dicomObjectHandler, databaseObjects, previewEntries, getDefaultIncomingDirectory());
      if (throwable != null) {
        throwables.add(throwable);
      }
    }
    try {
      // The database gets one batch per series. Previews are renamed only after that store
      // returns; a store failure skips them and is reported once for the whole series.
      if (!databaseObjects.isEmpty()) {
        com.syrobex.viewer.dicomstorage.database.DicomStorage.getInstance().storeObjects(databaseObjects,
            seriesDirectory);
        PreviewFileUtil.renamePreviews(seriesDirectory, previewEntries);
      }
    } catch (Throwable e) {
      String errorMessage = "Failed to update the database for series directory: " + seriesDirectory;
      DebugManager.getDefault().printException(errorMessage, e);
      throwables.add(new DicomStorageException(errorMessage, e));
    }
    return (Throwable[]) throwables.toArray(new Throwable[throwables.size()]);
  }

  /**
   * Returns null when the spool directory cannot be ensured, which makes importFile skip preview
   * entries.
   */
  private static File getDefaultIncomingDirectory() {
    try {
      return new DicomStorage().getIncomingDirectory();
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Returns null on success. The save item is queued before the handler runs, so a handler failure
   * still leaves the file in the database batch. A preview failure is only logged and still counts
   * as success.
   */
  private static Throwable importFile(File pendingFile, DicomObjectHandler dicomObjectHandler, List databaseObjects,
      List previewEntries, File spoolDir) {
    DicomObject dicomObject = null;
    try {
      dicomObject = readWithRetry(pendingFile);
      databaseObjects.add(com.syrobex.viewer.dicomstorage.database.DicomStorage.createSaveItem(dicomObject,
          pendingFile.getParentFile()));
    } catch (Throwable e) {
      String errorMessage = "Failed to prepare the database update for dicom file: " + pendingFile;
      DebugManager.getDefault().printException(errorMessage, e);
      return new DicomFileException(errorMessage, e);
    }

    try {
      if (dicomObject != null) {
        dicomObjectHandler.handle(dicomObject);
      }
    } catch (Throwable e) {
      String errorMessage = "Error processing dicom object for dicom file: " + pendingFile;
      DebugManager.getDefault().printException(errorMessage, e);
      return new DicomFileException(errorMessage, e);
    }

    try {
      if (spoolDir != null) {
        addPreviewEntry(dicomObject, previewEntries, spoolDir);
      }
    } catch (Throwable e) {
      DebugManager.getDefault().printError("Error processing preview image for dicom file: " + pendingFile);
    }
    return null;
  }

  /**
   * Retries only FileNotFoundException for a file that still exists: up to 10 retries 100 ms
   * apart, so at most 11 reads and about one second of waiting. Any other exception, or a vanished
   * file, propagates at once, and interrupts during the wait are ignored.
   */
  private static DicomObject readWithRetry(File file) throws DicomException, IOException {
    int retry = 0;
    while (true) {
      try {
        return JdtUtil.readDicomObject(file, false);
      } catch (FileNotFoundException e) {
        if (!file.exists() || retry >= 10) {
          throw e;
        }
        retry++;
        DebugManager.getDefault().printTrace("Failed to read " + file.getName() + " (retry number " + retry + ") Reason: " + e.getMessage());

        try {
          Thread.sleep(100);
        } catch (InterruptedException ie) {
          // Ignore
        }
      }
    }
  }

  private static void addPreviewEntry(DicomObject dicomObject, List previewEntries, File spoolDir)
      throws DicomException {
    // No entry is queued when PreviewFileUtil returns no preview file for the object in the spool
    // directory. Otherwise the preview is paired with the object's SOP instance UID for
    // renamePreviews.
    File previewFile = PreviewFileUtil.previewFileFor(dicomObject, spoolDir);
    if (previewFile == null) {
      return;
    }
    String sopInstanceUid = JdtUtil.getSopInstanceUidMayThrow(dicomObject);
    previewEntries.add(new PendingRename(sopInstanceUid, previewFile));
  }

}
