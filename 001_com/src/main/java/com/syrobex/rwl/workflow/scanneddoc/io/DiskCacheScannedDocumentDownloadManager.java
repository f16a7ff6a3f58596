/*
 * Runs scanned-document downloads on a bounded thread pool, two threads by default, and hands
 * results to a caller-supplied callback. startDownloadingDocument must run on the event dispatch
 * thread and before dispose. Each download creates its own temp subfolder and uses the converted
 * fetcher when the v2 service exists, otherwise the raw v1 fetcher. While a task runs, its
 * controller is kept in mDownloadTasks under a random id, and the listener's finally handler
 * removes it. dispose cancels everything and shuts down the pool, then deletes the temp directory
 * in the background once the pool ends or two minutes pass.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import FileUtilities.FileOperations;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.ScannedDocumentService;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc;
import com.syrobex.rwl.workflow.scanneddoc.util.ImageFile;
import com.syrobex.rwl.workflow.scanneddoc.util.ScannedDocUtils;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class DiskCacheScannedDocumentDownloadManager implements ScannedDocumentDownloadManager {

    private static final int NUMBER_OF_CONCURRENT_THREADS = 2;

    final ExecutorService mExecutorService;
    /**
     * Maps task id to TaskController; filled by startDownloadingDocument and emptied entry by
     * entry in each listener's handleFinally.
     */
    final Map mDownloadTasks = Maps.newHashMap();
    private final ScannedDocumentService mScannedDocumentService;
    final File mTempDirectory;

    /**
     * Once set by dispose it is never cleared, so later calls to startDownloadingDocument throw
     * IllegalStateException.
     */
    private boolean mIsDisposed = false;

    public DiskCacheScannedDocumentDownloadManager(ScannedDocumentService scannedDocumentService, File baseTempDirectory) {
        this( scannedDocumentService, NUMBER_OF_CONCURRENT_THREADS, baseTempDirectory );
    }

    public DiskCacheScannedDocumentDownloadManager(ScannedDocumentService scannedDocumentService,
            int numberOfConcurrentThreads, File baseTempDirectory) {
        mScannedDocumentService = scannedDocumentService;
        mTempDirectory = baseTempDirectory;
        mExecutorService = BoundedExecutor.createExecutorService( numberOfConcurrentThreads );
    }

    @Override
    public void startDownloadingDocument(final ScannedFileInfo fileInfo, final ScannedDocumentDownloadManagerCallback callback) {
        Preconditions.checkState( !mIsDisposed );
        EventQueueUtilities.ensureEventDispatcherThread();

        final DownloadTask task = createDownloadDocumentTask( fileInfo, mScannedDocumentService, mTempDirectory );
        final CallAdapter callbackWrapper = createDownloadListener( fileInfo, callback, task.getTaskId() );

        // The listener is run through the event thread invoker, and the work is submitted to the
        // bounded pool.
        TaskController taskController = CallableUtilities.executeAsync(task.getCallable(), callbackWrapper, Invoker.EVENT_THREAD_INVOKER,
                mExecutorService );

        mDownloadTasks.put( task.getTaskId(), taskController );
    }

    @Override
    public void cancelAllTasks() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Iterates over a copy, so entries removed from the map while tasks are being cancelled
        // cannot disturb the loop.
        for ( Object o : Lists.newArrayList( mDownloadTasks.values() ) ) {
            TaskController taskController = (TaskController)o;
            taskController.cancel();
        }
    }

    @Override
    public void dispose() {
        // Set before cancelling, so no new download can be registered while the existing ones are
        // being stopped.
        mIsDisposed = true;
        cancelAllTasks();
        // After shutdown the pool accepts no new work; queued tasks still run, and their cancel
        // flag makes them return null at once.
        mExecutorService.shutdown();
        cleanUpTempDirectory();
    }

    private CallAdapter createDownloadListener(final ScannedFileInfo fileInfo,
            final ScannedDocumentDownloadManagerCallback callback, final String taskId) {
        return new CallAdapter<ScannedDoc>() {
            // Set by handleCancel and checked by the success and failure paths, so once a task is
            // cancelled the callback gets neither result.
            private boolean mCancelled;

            @Override
            public void handleSuccess(ScannedDoc result) {
                if ( mCancelled ) {
                    return;
                }

                // A null result means the callable saw its cancel flag before starting, so nothing
                // is reported.
                if ( result == null ) {
                    return;
                }

                callback.downloadSuccessful( result );
            }

            @Override
            public void handleException(Exception e) {
                if ( mCancelled ) {
                    return;
                }

                // download failed...
                DebugUtilities.printException( "ScannedDoc: Error downloading file [" + fileInfo.getFileName() + "], fileId " + fileInfo.getFileId(),
                        e );

                // Failures reach the callback as a ScannedDoc showing the warning image with
                // NO_FILE compatibility, not as the exception itself.
                final ImageFile warningImageFile = ScannedDocUtils.getWarningImageFile();
                final ScannedDoc scannedDoc = new ScannedDoc( warningImageFile, fileInfo, ScannedDoc.FormatCompatibility.NO_FILE );
                callback.errorOccured( scannedDoc );
            }

            @Override
            public void handleCancel() {
                mCancelled = true;
                callback.handleCancelled();
            }

            @Override
            public void handleFinally() {
                // clean the internal list of tasks.
                mDownloadTasks.remove( taskId );

                callback.handleFinally();
            }
        };
    }

    private static DownloadTask createDownloadDocumentTask(final ScannedFileInfo fileInfo,
            final ScannedDocumentService scannedDocumentService, final File baseTempDirectory) {
        return new DownloadTask( new CancellableCallable() {
            // Volatile because cancel is called from a different thread than the pool thread that
            // runs call.
            private volatile boolean mCancelled = false;

            @Override
            public ScannedDoc call() throws Exception {
                // Checked only before the work starts; once fetch is under way, setting the flag
                // does not interrupt it.
                if ( mCancelled ) {
                    return null;
                }

                final File scannedFileInfoTempDirectory = createScannedFileInfoTempSubFolder();

                final ScannedDocumentFetcher fetcher = createScannedDocFetcher( scannedDocumentService,
                        scannedFileInfoTempDirectory );

                return fetcher.fetch( fileInfo );
            }

            @Override
            public void cancel() {
                mCancelled = true;
            }

            private File createScannedFileInfoTempSubFolder() throws IOException {
                // A file named "scan.tif" gets a subfolder prefixed "scan.tif-"; a null name uses
                // "unknownFileName-".
                final String scannedFileInfoPrefixFolderName = ((fileInfo.getFileName() != null) ?
                        fileInfo.getFileName() : "unknownFileName" ) + "-";
                return ScannedDocUtils.createTempDirectory( baseTempDirectory, scannedFileInfoPrefixFolderName);
            }
        } );
    }

    static ScannedDocumentFetcher createScannedDocFetcher(ScannedDocumentService scannedDocumentService,
            File tempDirectoryForFile) {
        // The v2 service takes precedence; the v1 service is used only when no v2 instance is
        // available.
        if ( scannedDocumentService.getScannedDocumentService2() != null ) {
            return new ConvertedScannedDocumentFetcher( scannedDocumentService.getScannedDocumentService2(),
                    tempDirectoryForFile );
        } else {
            return new RawImageScannedDocumentFetcher( scannedDocumentService.getScannedDocumentService1(),
                    tempDirectoryForFile );
        }
    }

    private void cleanUpTempDirectory() {

        // launch cleanup eventually, after going through the previously enqueued tasks.
        // It runs on the underlying thread cache rather than on mExecutorService, which is shut down by now.
        CallableUtilities.execute( new Callable<Void>() {
            @Override
            public Void call() throws Exception {
            	// Waits up to two minutes for running downloads; on timeout it only warns and
            	// still deletes the directory.
            	if ( !mExecutorService.awaitTermination( 2, TimeUnit.MINUTES ) ) {
                	DebugUtilities.printWarning("ScannedDoc: Not all download tasks were stopped. Potential leak ?");
                }

                DebugUtilities.printTrace( "ScannedDoc: Deleting temp directory " + mTempDirectory + " ..." );
                // Returns whether every file was removed, which only affects the trace message
                // below.
                final boolean allDeleted = FileOperations.removeDirectory( mTempDirectory );
                DebugUtilities.printTrace( "ScannedDoc: Temp directory " + mTempDirectory + " was "
                        + (allDeleted ? "deleted successfully" : " NOT deleted !") );

                return null;
            }
        }, CallableUtilities.getUnderlyingThreadCache() );

        DebugUtilities.printDebug("ScannedDoc: cleanup task started for " + mTempDirectory );
    }


    static class DownloadTask {

        private final CancellableCallable mTask;
        /**
         * A fresh random id per task keeps map keys distinct even when the same file is downloaded
         * twice.
         */
        private final String mTaskId = UUID.randomUUID().toString();

        public DownloadTask(CancellableCallable task) {
            mTask = task;
        }

        public CancellableCallable getCallable() {
            return mTask;
        }

        public String getTaskId() {
            return mTaskId;
        }
    }
}
