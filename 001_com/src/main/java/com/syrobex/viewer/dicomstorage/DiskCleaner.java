package com.syrobex.viewer.dicomstorage;

import FileUtilities.ListFiles;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.viewer.dicomstorage.database.DicomStorage;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * This class manages the DICOM image storage area in the data directory 
 * to prevent exhaustion of disk space.  The <code>cleanCache()</code> method should be used with caution since it unconditionally deletes 
 * DICOM files without regard for their status in a work list.  If created, this thread should be started normally, which will cause it to call the <code>cleanCache()</code> method repeatedly after a set interval (<code>CLEAN_INTERVAL_MS</code>).
 */
public class DiskCleaner extends Thread
{
    /**
     * 10 * 60 * 1000 = 600000 ms between passes.
     */
    private static final long CLEAN_INTERVAL_MS = 10 * 60 * 1000; // ten minutes

    private static final double SPEED_RATIO = 1;

    /**
     * Anchored by matches(), so each component must be one or more digits and nothing else.
     */
    private static Pattern NUMERIC_PATTERN = Pattern.compile("\\d+"); // matches one numeric component of a DICOM UID

    private DiskCleanPolicy m_policy; // assigned in constructor

    private volatile boolean m_secureDelete;

    /**
     * Constructs the cleaning thread with a set policy for which elements will be deleted.
     */
    public DiskCleaner(final DiskCleanPolicy policy)
    {
        super("DiskCleanThread");
        m_policy = policy;
        m_secureDelete = false;

        // As a daemon thread it never keeps the JVM alive, and its low priority limits its effect
        // on the viewer.
        setDaemon(true);
        setPriority(Thread.MIN_PRIORITY);
    }

    public void run() 
    {
        // Loops forever; every Throwable is logged so that one failed pass does not end the
        // thread.
        while (true) 
        {
            try 
            {
                // wait needs the monitor; wake() calls notifyAll on the same object to cut the
                // interval short.
                synchronized(this) 
                {
                    wait(CLEAN_INTERVAL_MS);
                }
                // Re-read before each pass so a change in config or database state applies to the
                // next deletions.
                updateSecureDelete();
                cleanCache();
            } 
            catch (Throwable exception) 
            {
                DebugManager.getDefault().printException("Disk cleaner caught exception: " + exception, exception);
            }
        }
    }

    /**
     * Wake up the cleaner thread so that it will run immediately, even if its regular sleep period is not up.
     */
    public void wake()
    {
        synchronized(this)
        {
            notifyAll();
        }
    }

    /**
     * Clears cached DICOM files interactively, meaning that entire series will be 
     * deleted based on the file age.  Note well that this code does not consider 
     * the status of images (e.g. whether they are currently in use by a work list); 
     * it simply enforces an ageing policy to conserve disk space.  
     */
    public void cleanCache() 
    {
        final File dicomDir = TempDirectoryManager.getInstance().getDicomDirectory();
        if (dicomDir == null || !dicomDir.isDirectory())
        {
            return;
        }

        if (!m_policy.needsCleaning(dicomDir))
        {
            return;
        }

        final Debug debug = DebugManager.getDefault();
        debug.printTrace("DiskCleanThread is starting a cleaning pass. Disk usage is " + SystemUtilities.getDiskUsageFraction(dicomDir.getAbsolutePath())*100 + " %");

        final FileAgeEntry[] files = listCleanupCandidates(dicomDir);
        // Deletes series oldest first, checking the low watermark before each one, so the pass
        // stops once usage falls below it.
        for(int i = 0; i < files.length && !m_policy.isBelowLowWatermark(dicomDir); i++)
        {
            deleteSeriesDirectory(files[i].file);
            try
            {
                // Pauses 10 ms (10 * SPEED_RATIO) between series deletions to spread out disk
                // load.
                Thread.sleep((long) (10 * SPEED_RATIO));
            }
            catch(InterruptedException exception)
            {
                // Ignore this: we won't be sleeping for very long anyway
            }
        }
        // Runs even if the loop stopped early; it removes only UID directories that are already
        // empty.
        deleteStrayFiles(dicomDir);

        debug.printTrace("DiskCleanThread finished the cleaning pass. Disk usage is "+SystemUtilities.getDiskUsageFraction(dicomDir.getAbsolutePath())*100+" %");
    }

    private void deleteSeriesDirectory(final File seriesDirectory)
    {       
        try
        {
            // Failures are logged per directory so the remaining series are still tried.
            DicomStorageUtils.removeSeriesDirectory(seriesDirectory, m_secureDelete);
        }
        catch (final IOException exception)
        {
            DebugManager.getDefault().printException("DiskCleanThread failed to delete series directory " + seriesDirectory, exception);
        }
    }

    /** Deletes the series directories left in the given directory; only empty ones can be removed. */

    private void deleteStrayFiles(final File dicomDir)
    {
        final File[] files = dicomDir.listFiles(new UidDirectoryFilter());
        for(int i = 0; i < files.length; i++)
        {
            try
            {
                // File.delete refuses non-empty directories and returns false, so series that
                // still hold files stay.
                files[i].delete();
            }
            catch(SecurityException exception)
            {
                DebugManager.getDefault().printException("DiskCleanThread failed to delete " + files[i], exception);
            }
        }
    }

    /**
     * Returns the UID-named subdirectories that the policy filter also accepts, sorted oldest
     * first by last-modified time.
     */
    private FileAgeEntry[] listCleanupCandidates(final File baseDirectory) 
    {
        if (baseDirectory == null)
        {
            return new FileAgeEntry[] {};
        }

        final UidDirectoryFilter filter = new UidDirectoryFilter(m_policy.getFilter());
        // The inner listing finds UID directories; the outer filter then applies the policy filter
        // on top of the UID check.
        final File[] files = ListFiles.listFiles(baseDirectory.listFiles(new UidDirectoryFilter()), filter);
        final FileAgeEntry[] fileAges = new FileAgeEntry[files.length];
        for (int i = 0; i < files.length; i++)
        {
            fileAges[i] = new FileAgeEntry(files[i]);
        }
        Arrays.sort(fileAges);
        return fileAges;
    }

    private void updateSecureDelete()
    {
        // Secure delete is on only when the config file is readable and repairDatabase returns
        // true.
        if (DataDirConfig.isConfigFileReadable() && DicomStorage.getInstance().repairDatabase())
        {
            m_secureDelete = true;
        }
        else
        {
            m_secureDelete = false;
        }
    }

    /**
     * Tests whether or not a string represents a DICOM UID.
     */
    public static boolean isDicomUid(final String uid)
    {
        if (uid == null)
        {
            return false;
        }
        // The -1 limit keeps trailing empty strings, so "1.2." fails instead of passing as "1.2".
        final String[] components = uid.split("\\.", -1);
        // split always returns at least one element, so this check never fires.
        if (components.length <= 0)
        {
            return false;
        }

        for (int i = 0; i < components.length; i++)
        {
            if (!NUMERIC_PATTERN.matcher(components[i]).matches())
            {
                return false;
            }
        }
        return true;
    }
}
