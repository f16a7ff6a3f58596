/*
 * Imports DICOM files into the local database through DicomServiceClient. chooseAndImport lets the
 * user pick a directory and runs an ImportWorker under a cancellable controller. The worker calls
 * scanDirectory, which walks the tree, tests each file for the DICOM signature and imports them in
 * batches. A failed listing, a failed import or a cancel stops the walk and makes it return false.
 * collectAndImport imports files already attached to series locations.
 */
package com.syrobex.viewer.dicomsearch;

import DataStructures.CollectionUtilities;

import GuiUtilities.Worker.Worker;
import GuiUtilities.Worker.WorkerControllerUtilities;

import MelvaVo.CentralErrorReporter;
import MelvaVo.ViewerIconLoader;

import Viewer.Session.ViewerSession;

import com.syrobex.viewer.dicomscp.DicomServiceClient;

import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;

import org.apache.commons.collections.CollectionUtils;

public class DicomFileImporter
{
    /**
     * Compared with the big-endian int that isDicomFile reads at byte offset 128.
     */
    private static final int FILE_SIGNATURE = 1145652045; // 'DICM'

    /**
     * Files come only from DicomDirSeriesLocation entries, but UIDs come from every series. The
     * UIDs are returned only if there were files and the import succeeded; otherwise the result is
     * an empty list. They go to the import only when withSeriesImport is true.
     */
    private static List collectAndImport(Collection series, boolean withSeriesImport,
            ViewerSession session)
    {
        List files = new ArrayList();
        CollectionUtils.forAllDo(series, new SeriesCollector(files));
        List resultIds = CollectionUtilities.collect(series, new AbstractSeriesUidTransformer());
        if (files.isEmpty() || !importFiles(files,
                withSeriesImport ? resultIds : Collections.EMPTY_LIST, session))
            return Collections.EMPTY_LIST;
        else
            return resultIds;
    }

    /**
     * The caller must pass a non-empty list, which is asserted. A failure is logged as a
     * user-facing message, so callers only need to stop on false.
     */
    private static boolean importFiles(List files, List seriesIds, ViewerSession session)
    {
        assert !files.isEmpty();
        boolean success = DicomServiceClient.importDicomdir(files, seriesIds);
        if (!success)
            CentralErrorReporter
                    .getInstance()
                    .logMessage(
                            session,
                            "Error occurred while importing data into local database: "
                                    + "Is DICOM service running?");
        return success;
    }

    /**
     * Returns quietly unless the dialog is approved (0 is APPROVE_OPTION) and a directory is
     * chosen. The CancelFlag is shared between the worker and the controller's cancel.
     */
    public static void chooseAndImport(ViewerSession session, Window frame)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(frame) != 0)
            return;
        File dir = chooser.getSelectedFile();
        if (dir == null)
            return;
        CancelFlag cancelFlag = new CancelFlag();
        Worker worker = new ImportWorker(dir, session, cancelFlag);
        WorkerControllerUtilities.createCancellableController(
                worker, frame, ViewerIconLoader.loadIcon("import-icon-large.png"),
                "Scanning for files to import").start();
    }

    /**
     * maxDepth counts levels. With 5, the chosen directory and four nested levels are scanned, and
     * deeper directories are skipped but still return true. Each directory batches its own files,
     * so subdirectory files are imported separately from their parent's.
     */
    static boolean scanDirectory(File dir, int maxDepth, ViewerSession session, CancelFlag cancelFlag)
    {
        if (maxDepth <= 0)
            return true;
        String list[] = dir.list();
        // File.list returns null when the path is not a directory or an I/O error occurs.
        if (list == null)
        {
            CentralErrorReporter.getInstance().logMessage(session, "Error occurred while importing data into local database: "
                    + "could not list the contents of a directory: \"" + dir + "\".");
            return false;
        }

        List files = new ArrayList(50);
        for (int i = 0; i < list.length; i++)
        {
            // Polled once per entry, so a cancel stops the walk before the next entry, but a batch
            // already sent still completes.
            if (cancelFlag.isCancelled())
                return false;
            File file = new File(dir, list[i]); //$codepro.audit.disable
            if (file.isDirectory())
            {
                if (!scanDirectory(file, maxDepth - 1, session, cancelFlag))
                    return false;
            }
            else if (isDicomFile(file))
            {
                files.add(file);
                // Flushes every 50 files. For example, 120 DICOM files give imports of 50 and 50
                // in the loop and 20 after it.
                if (files.size() % 50 == 0)
                {
                    if (!importFiles(files, Collections.EMPTY_LIST, session))
                        return false;
                    files.clear();
                }
            }
            else
                Viewer.Util.Log.trace("Skipping a file that isn't a DICOM file: " + file);
        }

        // Prevents calling importFiles with an empty list, which its assertion rejects.
        if (files.isEmpty())
            return true;
        return importFiles(files, Collections.EMPTY_LIST, session);
    }

    /**
     * Skips the 128-byte preamble and compares the next four bytes as a big-endian int. A short
     * file raises EOFException and counts as non-DICOM, and any other error is printed and also
     * gives false.
     */
    private static boolean isDicomFile(File file)
    {
        InputStream rawStream = null;
        try
        {
            rawStream = new BufferedInputStream(new FileInputStream(file));
            DataInputStream dataStream = new DataInputStream(rawStream);
            try
            {
                dataStream.skip(128L);
                return FILE_SIGNATURE == dataStream.readInt();
            }
            catch (EOFException _ex)
            {
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            // Exceptions from close are swallowed, including when opening failed and rawStream is
            // still null, so the result above stands.
            try
            {
                rawStream.close();
            }
            catch (Exception _ex)
            {}
        }
    }

}
