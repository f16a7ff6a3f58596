/*
 * Runs one launch of the external PET/CT fusion application. shouldProceed only starts a
 * background search for suitable datasets and stops the normal flow; SuitableDatasetWorker then
 * stores the found groups in datasets and relaunches this task. prepare creates a temporary
 * working directory and sets up the index through ExportIndexWriter. It then waits on the futures
 * from each group's exports and passes the invocation to the session, which queues it for
 * secondary-capture upload when send-to-PACS is on. getCommandParameters finishes the index before
 * the process starts, and onExit removes the working directory unless send-to-PACS is on.
 */
package com.syrobex.viewer.convergent;

import FileUtilities.FileOperations;

import GuiUtilities.Worker.WorkerControllerUtilities;

import MelvaVo.LaunchTask;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;
import com.syrobex.viewer.dicomstorage.TempDirectoryManager;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Convergent PET/CT fusion launch task: exports the suitable datasets and launches the Convergent software.
 */
class ConvergentFusionInvocation
    extends LaunchTask
{
    /**
     * Timestamp down to milliseconds, so invocations created in different milliseconds get
     * distinct ids and distinct temporary directory names.
     */
    private static final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    private final FusionViewerSession session;
    private final String invocationId;
    private ExportIndexWriter config;
    /**
     * Raw list of FusionSeriesGroup set by SuitableDatasetWorker.handleSuccess; prepareExport and
     * runExporters need it set before prepare runs.
     */
    ImmutableList datasets;
    private String exportPath;
    /**
     * launchCount and lastLaunchTime change only through recordLaunch.
     */
    private int launchCount = 0;
    private Date lastLaunchTime = null;
    private boolean finished = false;
    private File workingDirectory;
    final SeriesObjectCache fusionContext;

    /**
     * Constructs the launch task for Convergent PET/CT fusion.
     *
     * @param frameIn
     *            the frame
     * @param session
     *            the session
     * @param fusionContext
     *            the cache shared with the fusion tool
     */
    ConvergentFusionInvocation(ViewingFrame frameIn, FusionViewerSession session, SeriesObjectCache fusionContext)
    {
        super(frameIn);
        invocationId = "Convergent_PET-CT_" + TIMESTAMP_FORMAT.format(new Date());
        this.session = session;
        this.fusionContext = fusionContext;
    }

    @Override
    protected String getExecutable()
    {
        return invocationId;
    }

    @Override
    public boolean shouldProceed()
    {
        ViewingFrame frame = getFrame();

        // The search runs in a worker under an uncancellable controller; that worker both finds
        // the datasets and starts the real launch.
        WorkerControllerUtilities.createUncancellableController(new SuitableDatasetWorker(this, frame, this), frame, FusionTool.ICON, "Finding suitable datasets.").start();

        // Returning false stops this pass; the launch resumes from
        // SuitableDatasetWorker.handleSuccess only when suitable, validated data is found.
        return false;
    }

    private void prepareExport()
        throws IOException
    {
        // The directory is named after invocationId; onExit removes it when send-to-PACS is off.
        workingDirectory = TempDirectoryManager.getInstance().createTempDirectory(invocationId);
        String workingPath = workingDirectory.getAbsolutePath();
        exportPath = workingPath + File.separator + "export";
        // The index goes to cfusion.ini in the working directory; createIndex is called later, in
        // getCommandParameters.
        config = new ExportIndexWriter(new File(workingDirectory, "cfusion.ini"), datasets);
        config.setOutputDirectory(workingDirectory);
        reportStatus("Exporting data for fusion");
        try {
            runExporters();
        } catch (DicomException e) {
            // prepare only declares IOException, so a DICOM failure is logged here and rethrown
            // unchecked.
            FusionLogger.logException("Error while exporting data", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void prepare()
        throws IOException
    {
        // The export must finish before the invocation is queued for upload and before
        // getCommandParameters reads config, which prepareExport creates.
        prepareExport();
        session.sendExport(this);
        reportStatus("Launching PET/CT fusion.");
    }

    @Override
    protected String[] getCommandParameters()
        throws IOException
    {
        List<String> parameters = new ArrayList<String>();

        // This is null when the fusion feature is disabled, as
        // FusionViewerSession.getApplicationPath returns null then.
        parameters.add(session.getApplicationPath());
        parameters.add(config.getIndexPath());

        boolean sendToPacs = session.isSendToPacs();

        // The export directory is set before createIndex so the index names it as the
        // secondary-capture output; without send-to-PACS it is left unset.
        if (sendToPacs) {
            config.setExportDirectory(exportPath);
        }
        config.createIndex();

        FusionLogger.logInfo(MessageFormat.format("About to launch PET/CT fusion application {0} secondary capture capability (export directory).", sendToPacs ? "with" : "without"));

        return parameters.toArray(new String[parameters.size()]);
    }

    @Override
    protected String[] getEnvironmentParameters()
    {
        // Copies the current environment and adds MELVAVO_HOME, overriding any existing
        // value.
        Map<String, String> environment = new HashMap<String, String>(System.getenv());

        environment.put("MELVAVO_HOME", DicomStorageUtils.getInstallDir().getAbsolutePath());

        // Each entry becomes key=value, in the map's iteration order.
        String[] parameters = new String[environment.size()];
        Set<String> keys = environment.keySet();
        int idx = 0;

        for (String key : keys) {
            parameters[idx] = key + "=" + environment.get(key);
            idx++;
        }

        return parameters;
    }

    @Override
    protected void onExit(int exitCode)
    {
        // isCompleted reports this flag; it is set even when the directory is kept.
        finished = true;
        // The working directory is kept whenever send-to-PACS is on; workingDirectory is also null
        // if prepare never created it.
        if (session.isSendToPacs() || workingDirectory == null) {
            return;
        }

        FileOperations.removeDirectory(workingDirectory);
        // Clearing the field makes a repeated onExit return early instead of removing the
        // directory again.
        workingDirectory = null;
    }

    String checkImageQuality()
    {
        return invocationId;
    }

    String getExportPath()
    {
        return exportPath;
    }

    URL getBaseUrl()
    {
        return session.getSession().getBaseUrl();
    }

    String getSessionUsername()
    {
        return session.getSession().getUsername();
    }

    String getSessionId()
    {
        return session.getSession().getSessionId();
    }

    boolean isCompleted()
    {
        return finished;
    }

    int getLaunchCount()
    {
        return launchCount;
    }

    public Date getLastLaunchTime()
    {
        return lastLaunchTime;
    }

    void recordLaunch()
    {
        launchCount++;
        lastLaunchTime = new Date();
    }

    @Override
    public String toString()
    {
        return MessageFormat.format("ConvergentFusionInvocation: id [{0}], base URL [{1}], session username [{2}], session ID [{3}], export path [{4}].", invocationId,
            getBaseUrl(), getSessionUsername(), getSessionId(), exportPath);
    }

    FusionViewerSession getSession()
    {
        return session;
    }

    private void runExporters()
        throws DicomException, IOException
    {
        List<Future<?>> futures = Lists.newArrayList();
        ViewerSession viewerSession = session.getSession();

        // All futures are gathered before any is awaited.
        for (FusionSeriesGroup group : (Iterable<? extends FusionSeriesGroup>) datasets) {
            futures.addAll(group.exportAll(workingDirectory, invocationId, viewerSession));
        }
        try {
            for (Future<?> future : futures) {
                // An interrupt during get is swallowed and the loop waits again, so waiting ends
                // only when each future is done or one fails.
                while (!future.isDone()) {
                    try {
                        future.get();
                    } catch (InterruptedException e) {
                        // pass through loop and re-wait
                    }
                }
            }
        } catch (ExecutionException e) {
            // The first failed future ends the waiting. A DICOM or I/O cause is rethrown as is;
            // any other cause is only logged and the method returns normally.
            Throwable cause = e.getCause();

            if (cause instanceof DicomException) {
                throw (DicomException) cause;
            } else if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            FusionLogger.logException("Unexpected exception during export operation.", e);
        }
    }
}
