/*
 * Rebuilds the storage database in the background by walking a root directory two levels deep. It
 * descends into study directories and then series directories that pass UidDirectoryFilter, and
 * hands each accepted DICOM file to the database DicomStorage singleton's storeFile. It runs as a
 * daemon at minimum priority, and other threads can poll isRunning and getProgress while it works.
 */
package com.syrobex.viewer.dicomstorage;

import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.FilenameFilter;

public class DatabaseRebuildThread extends Thread {
  // Ratio of sleep time to processing time used to throttle the rebuild.
  private static final double SLEEP_FACTOR = 1.0;

  private final File rootDirectory;

  private String progress;

  private volatile boolean running;

  public DatabaseRebuildThread(File rootDirectory) {
    super("DatabaseRebuildThread");
    this.rootDirectory = rootDirectory;
    setDaemon(true);
    setPriority(Thread.MIN_PRIORITY);
    progress = "0%";
  }

  @Override
  public void run() {
    try {
      running = true;
      indexFiles();
    } catch (Throwable t) {
      DebugManager.getDefault().printException("Data resync thread caught exception: " + t, t);
    }
    running = false;
    DebugManager.getDefault().printTrace("DatabaseRebuildThread - done");
  }

  private void indexFiles() {
    if (rootDirectory == null || !rootDirectory.isDirectory()) {
      return;
    }
    File[] studyDirectories = rootDirectory.listFiles(new UidDirectoryFilter());
    // A fresh DicomFileNameFilter per series directory restarts its sleep timing, since its accept
    // sleeps about as long as the previous file took.
    for (int i = 0; i < studyDirectories.length; i++) {
      File[] seriesDirectories = studyDirectories[i].listFiles(new UidDirectoryFilter());
      for (int k = 0; k < seriesDirectories.length; k++) {
        File[] dicomFiles = seriesDirectories[k].listFiles();
        processFiles(dicomFiles, new DicomFileNameFilter());
      }
      updateProgress(studyDirectories.length, i);
    }
  }

  private void processFiles(File[] files, FilenameFilter filter) {
    for (int j = 0; j < files.length; j++) {
      File file = files[j];
      if (filter.accept(file.getParentFile(), file.getName())) {
        com.syrobex.viewer.dicomstorage.database.DicomStorage.getInstance().storeFile(file);
      }
    }
  }

  private synchronized void updateProgress(int total, int currentStudy) {
    // Uses the index of the study just finished, so with 4 studies the successive values are 0 %,
    // 25 %, 50 % and 75 %.
    progress = String.valueOf((currentStudy * 100) / total) + " %";
  }

  private synchronized String readProgress() {
    return progress;
  }

  public boolean isRunning() {
    return running;
  }

  public String getProgress() {
    return readProgress();
  }
}
