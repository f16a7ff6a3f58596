/*
 * Rebuilds the storage database from disk on a low-priority daemon thread. It walks an image
 * directory laid out as study and series UID folders and hands each accepted ".dcm" file to the
 * repository's store. A throttle filter sleeps before every file for as long as the time spent
 * since the previous one, so the thread works roughly half of the wall time. A percentage string
 * is updated after each study, and a volatile flag lets other threads poll whether the thread is
 * still running.
 */
package com.syrobex.viewer.dicomstorage;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.database.DicomStorageRepository;

import java.io.File;
import java.io.FilenameFilter;

public class DatabaseRebuildThread extends Thread
{
    /**
     * Scales the sleep: 1.00 sleeps as long as the elapsed time, and 0.5 would sleep half as long.
     */
    private static final double DATABASE_UPDATE_SLEEP_FRACTION = 1.00;
    private final File mImageDirectory;
    private String mStudyProgressStatus;
    private volatile boolean mRunning;

    /**
     * Sleeps in proportion to the time since the previous call, then accepts only ".dcm" files named by a valid UID.
     */
    private static class FileSaveThrottle implements FilenameFilter
    {
        /**
         * A new throttle is made for each series, so the first file of a series waits only for the
         * time since that throttle was created.
         */
        long mLastOperationTime = System.currentTimeMillis();

        @Override
        public boolean accept(File directory, String filename)
        {
            long timePassed = System.currentTimeMillis() - mLastOperationTime;
            // For example, if 40 ms have passed since the last file, the thread sleeps 40 ms.
            long timeToSleep = (long) (DATABASE_UPDATE_SLEEP_FRACTION * timePassed);

            try {
                // An interrupt just ends the sleep early, and processing carries on.
                Thread.sleep(timeToSleep);
            } catch (InterruptedException ex) {
                // Eat exception
            }
            // Taken after the sleep, so the next interval measures only the work done on the
            // previous file.
            mLastOperationTime = System.currentTimeMillis();
            if (filename.endsWith(".dcm")) {
                // The sleep happens for every file, including rejected ones. For "1.2.3.dcm", the
                // text before ".dcm" ("1.2.3") is checked as a UID.
                return DiskCleanThread.isValidUid(filename.substring(0, filename.indexOf(".dcm")));
            }
            return false;
        }
    }

    public DatabaseRebuildThread(File imageDirectory)
    {
        super("DatabaseRebuildThread");
        mImageDirectory = imageDirectory;
        // As a daemon, the thread does not keep the JVM alive once other threads finish.
        setDaemon(true);
        setPriority(Thread.MIN_PRIORITY);
        mStudyProgressStatus = "0%";
    }

    @Override
    public void run()
    {
        try {
            // The flag is cleared after the catch, so isRunning turns false even when the rebuild
            // fails with any Throwable.
            mRunning = true;
            doUpdateDatabase();
        } catch (Throwable e) {
            DebugManager.getDefault().printException("Data resync thread caught exception: " + e, e);
        }
        mRunning = false;

        DebugManager.getDefault().printTrace("DatabaseRebuildThread - done");
    }

    private void doUpdateDatabase()
    {
        // A missing or non-directory path ends the run with progress still at the initial "0%".
        if (mImageDirectory == null || !mImageDirectory.isDirectory()) {
            return;
        }

        File[] studyDirs = mImageDirectory.listFiles(new DiskCleanThread.UidDirectoryFilter());
        for (int i = 0; i < studyDirs.length; i++) {
            File[] seriesDirs = studyDirs[i].listFiles(new DiskCleanThread.UidDirectoryFilter());
    
            for (int j = 0; j < seriesDirs.length; j++) {
                File[] allFiles = seriesDirs[j].listFiles();
                saveSeries(allFiles, new FileSaveThrottle());
            }
            // The index is used before it advances, so three studies report 0, 33 and then 66 by
            // integer division.
            setStudyProgressStatus(studyDirs.length, i);
        }
    }

    private void saveSeries(File[] allFiles, FilenameFilter filter)
    {
        for (int i = 0; i < allFiles.length; i++) {
            File file = allFiles[i];
            // The filter receives the parent directory and file name, the same arguments listFiles
            // would pass it.
            if (filter.accept(file.getParentFile(), file.getName())) {
                DicomStorageRepository.getInstance().store(file);
            }
        }

    }

    /**
     * Synchronized with the getter, so a reader on another thread sees the latest string.
     */
    private synchronized void setStudyProgressStatus(int length, int i)
    {
        String progress = String.valueOf(i * 100 / length);
        mStudyProgressStatus = progress + " %";
    }

    private synchronized String getStudyProgressStatus()
    {
        return mStudyProgressStatus;
    }

    public boolean isRunning()
    {
        return mRunning;
    }

    public String getProgressStatus()
    {
        return getStudyProgressStatus();
    }
}
