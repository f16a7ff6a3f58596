/*
 * Drives exporting of selected DICOM series either to a user-chosen folder or, through a temporary
 * burn folder, to an optical disc, as a hierarchical state machine. A request event handled in the
 * waiting state builds the progress dialog and meter, may first load the series list through the
 * request's callback, and then enters the folder or burn branch. The burn branch selects a drive,
 * detects media on a pooled thread, exports into the burn folder, and then hands off to a disc
 * burn listener. Errors, cancel signals and completion all converge on the done state, which
 * clears the shared fields before the machine restarts or finishes.
 */
package com.syrobex.viewer.export.dicomdir;

import Auditing.RemoteAuditSender;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.EnhancedJFileChooser;

import MelvaVo.ExportException;
import MelvaVo.ExportResult;
import MelvaVo.ViewerIconLoader;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Util.CDBurningUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.syrobex.core.statemachine.lib.AbstractStateMachine;
import com.syrobex.core.statemachine.lib.Event;
import com.syrobex.core.statemachine.lib.EventStatus;
import com.syrobex.core.statemachine.lib.FinalState;
import com.syrobex.core.statemachine.lib.InitialState;
import com.syrobex.core.statemachine.lib.ReturnStatus;
import com.syrobex.core.statemachine.lib.State;
import com.syrobex.core.statemachine.lib.StateEntryHandler;
import com.syrobex.core.statemachine.lib.StateEventHandler;
import com.syrobex.core.statemachine.lib.StateExitHandler;
import com.syrobex.core.statemachine.lib.StateMachineBuildingException;
import com.syrobex.core.statemachine.lib.StateSignalHandler;
import com.syrobex.core.statemachine.lib.States;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.dicomsearch.DataModelExporter;
import com.syrobex.viewer.export.dicomdir.events.CdBurnRequest;
import com.syrobex.viewer.export.dicomdir.events.DirectExportRequest;
import com.syrobex.viewer.export.dicomdir.events.ExportErrorDetails;
import com.syrobex.viewer.export.dicomdir.events.ErrorMessage;
import com.syrobex.viewer.export.dicomdir.events.ExportFileInfo;
import com.syrobex.viewer.export.dicomdir.events.ExportRequest;
import com.syrobex.volumerendering.lib.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Controller that owns one state machine; events and signals reach the machine only through the
 * two posting methods below, which queue runnables through EventQueueUtilities.
 */
public class DicomDirExportController implements ViewerLog {
    /**
     * Registry of live folder-export controllers: the machine adds a folder controller when it
     * initializes and removes it in its final handler, while drive controllers are never added.
     */
    static Set<DicomDirExportController> activeControllers = Sets.newHashSet();

    final StateMachine stateMachine;
    /**
     * Chooses the lifecycle: true ends the machine after one export, false sends it back to
     * waiting so the same controller can export again.
     */
    final boolean exportToFolder;

    /**
     * Progress weights passed to the multi-step meter. Folder export with the viewer uses 0.8 for
     * files plus 0.2 for the viewer task, summing to the full 1.0; burning uses 0.1 detection,
     * 0.25 folder export and 0.05 viewer task.
     */
    private static final double FULL_STEP_WEIGHT = 1.0;
    private static final double BURN_FOLDER_WEIGHT = 0.8;
    private static final double EXPORT_STEP_WEIGHT = 0.2;
    private static final double OPTICAL_DETECT_WEIGHT = 0.1;
    private static final double BURN_FOLDER_ONLY_WEIGHT = 0.25;
    private static final double BURN_STEP_WEIGHT = 0.05;
    private static final double DEFAULT_STEP_WEIGHT = 0.2;
    private static final double SPARE_STEP_WEIGHT = 0.3;
    private static final double MINOR_STEP_WEIGHT = DEFAULT_STEP_WEIGHT / 2.0;

    private static final String EXPORT_DIR_ICON = "export-dir.png";
    private static final String EXPORT_DIR_SMALL_ICON = "export-dir-small.png";
    private static final String CDR_ICON = "cdr.png";
    private static final String CDR_SMALL_ICON = "cdr-small.png";

    private static final String STATE_TOP = "top";
    private static final String STATE_WAITING_TO_START = "waitingToStart";
    private static final String STATE_DONE = "done";
    private static final String STATE_LOAD_SERIES_DATA = "loadSeriesData";
    private static final String STATE_EXPORTING = "exporting";
    private static final String STATE_EXPORT_TO_FOLDER = "exportToFolder";
    private static final String STATE_BURN_TO_DISK = "burnToDisk";
    private static final String STATE_EXPORT_TO_BURN_FOLDER = "exportToBurnFolder";
    private static final String STATE_CANCELLABLE_BURN = "cancellableBurn";
    private static final String STATE_UNCANCELLABLE_BURN = "uncancellableBurn";
    private static final String STATE_SELECT_DRIVE = "selectDrive";

    /**
     * Signal names raised internally via signal() or from outside via postSignal.
     */
    private static final String SIGNAL_CANNOT_CANCEL_BURN = "cannotCancelBurnSig";
    private static final String SIGNAL_CANCEL = "cancelSig";
    private static final String SIGNAL_FINISHED = "finishedSig";
    private static final String SIGNAL_START_EXPORT = "startExportSig";
    private static final String SIGNAL_DRIVE_SELECTED = "driveSelectedSig";

    /**
     * Shown only when more than one recordable drive is reported; a single drive is selected
     * without asking.
     */
    private static final String DRIVE_SELECT_MESSAGE =
            "<html>" + "MelvaVo has detected more than one writable drive connected to your system.<br>"
                    + "Please make sure media is in the device and select the drive you want to use:<html>";
    private static final String DRIVE_SELECT_TITLE = "Select drive";

    /**
     * Building and initializing the machine here means a new controller is immediately in the
     * waiting state and, for folder exports, already registered in activeControllers.
     */
    private DicomDirExportController(String name, boolean exportToFolder) {
        this.exportToFolder = exportToFolder;
        this.stateMachine = new StateMachine(this, name);
        this.stateMachine.init();
    }

    public static DicomDirExportController createForDrive() {
        return new DicomDirExportController("ExportToDriveController", false);
    }

    public static DicomDirExportController createForFolder() {
        return new DicomDirExportController("ExportToFolderController", true);
    }

    /**
     * Wraps the event in a runnable bound to this controller and passes it to EventQueueUtilities
     * instead of dispatching inline, so handlers run under that utility's scheduling rather than
     * on the caller's stack.
     */
    @Override
    public void postEventLater(Object event) {
        EventQueueUtilities.invokeNowOrLater(new DispatchEventRunnable(this, event));
    }

    /**
     * Same queuing path as postEventLater but for named signals such as cancel or drive selection.
     */
    @Override
    public void postSignal(String signal) {
        EventQueueUtilities.invokeNowOrLater(new SignalRunnable(this, signal));
    }

    /**
     * Lets callers check whether this controller can accept a new export request, since only the
     * waiting state handles request events.
     */
    public boolean isWaitingToStart() {
        return stateMachine.isInState(STATE_WAITING_TO_START);
    }

    /**
     * Listener given to the data model exporter in doExportToFolder; the flag passed there is the
     * forBurning value.
     */
    final CallListener createListener(File dir, boolean callViewerOnImport) {
        return new ExportOutcomeCallAdapter(this, dir, callViewerOnImport);
    }

    static SeriesCompletionListener createAuditor(RemoteAuditSender remoteAuditSender, String userName) {
        return new AuditingExportListener(remoteAuditSender, userName);
    }

    /**
     * Phases of a disc burn attempt; the enum is package-visible and not referenced in this class.
     */
    enum BurningStatus {
        NOT_STARTED, STARTED, BURNING, CANCELLED, FAILED, SUCCESS
    }

    /**
     * State hierarchy: waiting, done and exporting sit under top; loadSeriesData, exportToFolder
     * and burnToDisk sit under exporting; drive selection, burn-folder export and the two burn
     * states sit under burnToDisk, so their handlers and exit actions apply while any child is
     * active.
     */
    @States(states = {@State(name = DicomDirExportController.STATE_WAITING_TO_START,
            parent = DicomDirExportController.STATE_TOP),
            @State(name = DicomDirExportController.STATE_DONE, parent = DicomDirExportController.STATE_TOP),
            @State(name = DicomDirExportController.STATE_EXPORTING, parent = DicomDirExportController.STATE_TOP),
            @State(name = DicomDirExportController.STATE_LOAD_SERIES_DATA,
                    parent = DicomDirExportController.STATE_EXPORTING),
            @State(name = DicomDirExportController.STATE_EXPORT_TO_FOLDER,
                    parent = DicomDirExportController.STATE_EXPORTING),
            @State(name = DicomDirExportController.STATE_BURN_TO_DISK, parent = DicomDirExportController.STATE_EXPORTING),

            @State(name = DicomDirExportController.STATE_SELECT_DRIVE,
                    parent = DicomDirExportController.STATE_BURN_TO_DISK),
            @State(name = DicomDirExportController.STATE_EXPORT_TO_BURN_FOLDER,
                    parent = DicomDirExportController.STATE_BURN_TO_DISK),
            @State(name = DicomDirExportController.STATE_CANCELLABLE_BURN,
                    parent = DicomDirExportController.STATE_BURN_TO_DISK),
            @State(name = DicomDirExportController.STATE_UNCANCELLABLE_BURN,
                    parent = DicomDirExportController.STATE_BURN_TO_DISK)})
    public static class StateMachine extends AbstractStateMachine {

        // Per-export working state, populated by doExport and the entry handlers and reset to null
        // by dispose when the done state is entered.
        File mExportDir = null;
        DicomDirExportDialog mExportProgressDialog;
        private MultiStepProgressMeter mMultiStepProgressMeter;
        ProgressMeter mCurrentProgressMeter;
        private String mVolumeName;
        // Holds the original request, later replaced by the CdBurnRequest that carries the
        // resolved series list.
        ExportRequest mDicomExportEvent;
        // Result of the burn-folder export, cleared on entry to the burn-folder state and set when
        // its ExportFileInfo arrives, then passed to the burn listener.
        private ExportResult mFileExportResult;
        final DicomDirExportController controller;

        public StateMachine(DicomDirExportController controller, String name) throws StateMachineBuildingException {
            super(name, new DebugEventRecorder(DebugManager.getDefault()));
            this.controller = controller;
        }

        // Runs once when the machine is initialized; registration here pairs with removal in
        // finished().
        @InitialState(init = DicomDirExportController.STATE_WAITING_TO_START)
        public final void initial() {
            if (controller.exportToFolder) {
                activeControllers.add(controller);
            }
        }

        @FinalState
        public final void finished() {
            if (controller.exportToFolder) {
                activeControllers.remove(controller);
            }
        }

        // Catch-all error handler on the top state, so any ExportErrorDetails dispatched from a
        // nested state lands here; it logs, shows a dialog and always ends in done.
        @StateEventHandler(state = DicomDirExportController.STATE_TOP)
        public final EventStatus top(ExportErrorDetails eventDetails) {
            Logger.getGlobalLogger().log("da64431c-ae57-4727-9cd9-b73b097f6ab5",
                    eventDetails.message, eventDetails.cause, (Object[]) eventDetails.params);

            // The first parameter, when present, is a user-facing message such as "Error creating
            // export folder."; otherwise the cause's own message is shown.
            String message;
            if (eventDetails.params != null && eventDetails.params.length > 0) {
                message = eventDetails.params[0];
            } else {
                message = eventDetails.cause.getMessage();
            }

            // No dialog is possible before a request has set a frame, but the transition to done
            // still happens.
            if ((mDicomExportEvent != null) && (mDicomExportEvent.frame != null)) {
                ExportUtilities.showErrorDialog(mDicomExportEvent.frame, "Export Error", message);
            }

            return transitionTo(DicomDirExportController.STATE_DONE);
        }

        // Folder export starts by asking the user for a directory; a null result consumes the
        // event and keeps the machine waiting, with no dialog created.
        @StateEventHandler(state = DicomDirExportController.STATE_WAITING_TO_START)
        public final EventStatus startDicomExport(ExportRequest event) {
            mExportDir = EnhancedJFileChooser.chooseDirectory(event.frame, null);
            if (mExportDir == null) {
                return ReturnStatus.HANDLED;
            }
            return doExport(event,
                    DicomDirExportController.STATE_EXPORT_TO_FOLDER,
                    DicomDirExportController.EXPORT_DIR_SMALL_ICON,
                    DicomDirExportController.EXPORT_DIR_ICON);
        }

        // Drive export needs no directory prompt because burnToDiskEntry creates its own temporary
        // burn folder.
        @StateEventHandler(state = DicomDirExportController.STATE_WAITING_TO_START)
        public final EventStatus startDicomBurn(DirectExportRequest event) {
            return doExport(event, DicomDirExportController.STATE_BURN_TO_DISK,
                    DicomDirExportController.CDR_SMALL_ICON, DicomDirExportController.CDR_ICON);
        }

        // Clears the per-export fields and then raises the finished signal, which idleFinished
        // handles to leave done.
        @StateEntryHandler(state = DicomDirExportController.STATE_DONE)
        public final void done() {
            dispose();
            signal(DicomDirExportController.SIGNAL_FINISHED);
        }

        // Folder controllers move to "finished" and end there, while drive controllers return to
        // waiting for the next request.
        @StateSignalHandler(state = DicomDirExportController.STATE_DONE, signal = DicomDirExportController.SIGNAL_FINISHED)
        public final EventStatus idleFinished(Event event) {
            if (controller.exportToFolder) {
                return transitionTo("finished");
            }
            return transitionTo(DicomDirExportController.STATE_WAITING_TO_START);
        }

        // Handled on the exporting parent, so a finished plain folder export completes the meter,
        // shows the summary dialog and ends in done; the burn-folder state overrides this with its
        // own ExportFileInfo handler.
        @StateEventHandler(state = DicomDirExportController.STATE_EXPORTING)
        public final EventStatus exporting(ExportFileInfo event) {
            mMultiStepProgressMeter.finished();
            new ExportSummaryDialog(mDicomExportEvent.frame,
                    event.file.getAbsolutePath(),
                    mVolumeName,
                    event.display,
                    event.deleteAfter,
                    mDicomExportEvent.withViewer);
            return transitionTo(DicomDirExportController.STATE_DONE);
        }

        // A cancel signal from any exporting substate ends in done, except in the uncancellable
        // burn state, which consumes cancel itself.
        @StateSignalHandler(state = DicomDirExportController.STATE_EXPORTING, signal = DicomDirExportController.SIGNAL_CANCEL)
        public final EventStatus exportingCancelled(Event event) {
            return transitionTo(DicomDirExportController.STATE_DONE);
        }

        // Entered only when the request carried a callback; a DirectExportRequest is how a burn is
        // flagged to the series loader.
        @StateEntryHandler(state = DicomDirExportController.STATE_LOAD_SERIES_DATA)
        public final void loadSeriesData() {
            doLoadSeriesData(mDicomExportEvent instanceof DirectExportRequest);
        }

        // The callback answers with a CdBurnRequest whose cdBurn flag picks the branch, so the
        // loaded list, not the original request type, decides folder versus disc.
        @StateEventHandler(state = DicomDirExportController.STATE_LOAD_SERIES_DATA)
        public final EventStatus doneLoadSeriesData(CdBurnRequest event) {
            // save the request as it contains a list of series to export
            mDicomExportEvent = event;
            if (event.cdBurn) {
                return transitionTo(DicomDirExportController.STATE_BURN_TO_DISK);
            } else {
                return transitionTo(DicomDirExportController.STATE_EXPORT_TO_FOLDER);
            }
        }

        // A non-empty folder is confirmed with the user; declining raises cancel, which the
        // exporting parent turns into done.
        @StateEntryHandler(state = DicomDirExportController.STATE_EXPORT_TO_FOLDER)
        public final void exportToFileEntry() {
            try {
                boolean goodDirectory;
                String message;
                goodDirectory = ExportUtilities.prepareExportFolder(mExportDir);
                if (!goodDirectory) {
                    message =
                            "Export folder " + mExportDir.getAbsolutePath() + " not empty.\n"
                                    + "Continue anyway?";
                    goodDirectory =
                            ExportUtilities.showOptionDialog(mDicomExportEvent.frame, "Export folder not empty", message,
                                    "Continue", false);
                }
                if (!goodDirectory) {
                    signal(DicomDirExportController.SIGNAL_CANCEL);
                    return;
                }
            } catch (FileNotFoundException e) {
                dispatch(new ExportErrorDetails(ErrorMessage.EXPORT_ERROR, e));
                return;
            }

            doExportToFolder(false);
        }

        // The temporary burn folder becomes mExportDir before drive selection, and initToState
        // starts the nested drive selection substate.
        @StateEntryHandler(state = DicomDirExportController.STATE_BURN_TO_DISK)
        public final void burnToDiskEntry() {
            try {
                mExportDir = CDBurningUtilities.createBurnFolder();
                initToState(DicomDirExportController.STATE_SELECT_DRIVE);
            } catch (IOException e) {
                dispatch(new ExportErrorDetails(ErrorMessage.EXPORT_ERROR, e, "Error creating export folder."));
            }
        }

        // Runs when the burn branch is left by any route, success, cancel or error, so the
        // temporary burn folder is always deleted before done clears mExportDir.
        @StateExitHandler(state = DicomDirExportController.STATE_BURN_TO_DISK)
        public final void burnToDiskExit() {
            CDBurningUtilities.deleteBurnFolder(mExportDir);
        }

        // Prompts for a drive on entry; the dialog helper responds with either the drive-selected
        // or the cancel signal.
        @StateEntryHandler(state = DicomDirExportController.STATE_SELECT_DRIVE)
        public final void selectDriveEntry() {
            showRecordableDriveSelectorDialog();
        }

        @StateSignalHandler(state = DicomDirExportController.STATE_SELECT_DRIVE, signal = DicomDirExportController.SIGNAL_DRIVE_SELECTED)
        public final EventStatus selectDrive(Event event) {
            return transitionTo(DicomDirExportController.STATE_EXPORT_TO_BURN_FOLDER);
        }

        // Shows a cancellable detection step, then runs media detection on a pooled thread; the
        // shared AtomicBoolean is how a dialog cancel reaches that thread.
        @StateEntryHandler(state = DicomDirExportController.STATE_EXPORT_TO_BURN_FOLDER)
        public final void exportToBurnFolderEntry() {
            AtomicBoolean detectionCancelled = showDetectingOpticalMediaDialog();

            mFileExportResult = null;
            acceptValidOpticalDisk(mDicomExportEvent.frame, detectionCancelled);
        }

        // Raised once acceptable media is found; the files are then exported into the burn folder
        // with forBurning set.
        @StateSignalHandler(state = DicomDirExportController.STATE_EXPORT_TO_BURN_FOLDER, signal = DicomDirExportController.SIGNAL_START_EXPORT)
        public final EventStatus exportToBurnFolderStartExport(Event event) {
            doExportToFolder(true);
            return ReturnStatus.HANDLED;
        }

        // Keeps the folder export result for the burn listener and moves on to burning instead of
        // showing the folder summary.
        @StateEventHandler(state = DicomDirExportController.STATE_EXPORT_TO_BURN_FOLDER)
        public final EventStatus exportToBurnFolder(ExportFileInfo event) {
            mFileExportResult = event.display;
            return transitionTo(DicomDirExportController.STATE_CANCELLABLE_BURN);
        }

        // Starts the burn with the current dialog, meter and burn folder; the listener is expected
        // to raise the cannot-cancel signal once the burn can no longer be stopped.
        @StateEntryHandler(state = DicomDirExportController.STATE_CANCELLABLE_BURN)
        public final void cancellableBurnEntry() {
            new DiscBurnListener(controller,
                    mVolumeName,
                    mExportDir,
                    mExportProgressDialog,
                    mMultiStepProgressMeter,
                    mFileExportResult).startBurn();
        }

        @StateSignalHandler(state = DicomDirExportController.STATE_CANCELLABLE_BURN, signal = DicomDirExportController.SIGNAL_CANNOT_CANCEL_BURN)
        public final EventStatus cancellableBurnCannotCancelBurn(Event event) {
            return transitionTo(DicomDirExportController.STATE_UNCANCELLABLE_BURN);
        }

        // Stops the progress window from being closed and removes its cancel target, matching the
        // cancel handler below that ignores the signal.
        @StateEntryHandler(state = DicomDirExportController.STATE_UNCANCELLABLE_BURN)
        public final void uncancellableBurnEntry() {
            mExportProgressDialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            mExportProgressDialog.setGlobalTaskName("Burning ISO image to disc.");
            mExportProgressDialog.setTaskText("Burn process started. Cannot be cancelled.");

            // The cast selects which setCancellable overload receives the null.
            mExportProgressDialog.setCancellable((Cancellable) null);
        }

        @StateSignalHandler(state = DicomDirExportController.STATE_UNCANCELLABLE_BURN, signal = DicomDirExportController.SIGNAL_CANCEL)
        public final EventStatus uncancellableBurnCancelled(Event event) {
            // Must ignore cancel attempts when burn can no longer be cancelled
            return ReturnStatus.HANDLED;
        }

        // Shared start for both request kinds: saves the request, builds the dialog and a meter
        // with total weight 1.0, and goes to series loading when a callback is present, otherwise
        // straight to the target branch.
        private EventStatus doExport(ExportRequest exportRequest, String newState, String iconName, String dialogIconName) {
            mDicomExportEvent = exportRequest;

            ImageIcon dialogIcon = ViewerIconLoader.loadIcon(iconName);
            ImageIcon windowIcon = ViewerIconLoader.loadScaledIcon(dialogIconName, 24, 24);

            mExportProgressDialog = new DicomDirExportDialog(mDicomExportEvent.frame, "Export...", dialogIcon, windowIcon);
            mMultiStepProgressMeter = new MultiStepProgressMeter(mExportProgressDialog, DicomDirExportController.FULL_STEP_WEIGHT);

            // A request with a callback has no series list yet, so loading must happen before
            // either export branch can run.
            if (exportRequest.callback != null) {
                return transitionTo(DicomDirExportController.STATE_LOAD_SERIES_DATA);
            }
            return transitionTo(newState);
        }

        // The returned TaskController becomes the dialog's cancel target while series are being
        // found.
        private void doLoadSeriesData(boolean burnRequested) {
            TaskController taskController;
            ExportListCallback callback;

            callback = new ExportListCallback(this, burnRequested);
            taskController = mDicomExportEvent.callback.call(callback);

            mExportProgressDialog.setCancellable(taskController);
            mExportProgressDialog.setGlobalTaskName("Loading series data.");
            mExportProgressDialog.setTaskText("Finding all series...");
            mExportProgressDialog.show();
        }

        // Builds the exporter chain for either the user folder or the burn folder and starts
        // loading images from the PACS; completion is reported through the listener built below.
        private void doExportToFolder(boolean forBurning) {
            double progressWeight;
            mVolumeName = ExportUtilities.buildVolumeLabel(mDicomExportEvent.items);

            DebugManager.getDefault().printTrace("====[ Exporting DICOMDIR with" + (mDicomExportEvent.withViewer ? " " : "out ")
                    + " MelvaVo, to: " + mExportDir.getPath() + " ]====");

            ViewerFrame frame = mDicomExportEvent.frame;
            // Stays null when the viewer is not bundled, so the exporter receives no extra viewer
            // task and the files get the whole export weight.
            Callable exportTaskFactory = null;

            if (mDicomExportEvent.withViewer) {
                exportTaskFactory = ExportUtilities.createExportTask(frame.getSession().getControlFile(),
                        frame.getSession().getUpgradeUrl(),
                        mExportDir,
                        forBurning,
                        mDicomExportEvent.burnRequested,
                        mExportProgressDialog,
                        mMultiStepProgressMeter,
                        forBurning ? BURN_STEP_WEIGHT : EXPORT_STEP_WEIGHT);
            }
            // The measured free space of the target volume is handed to the exporter, which
            // receives it with the directory.
            long freeSpace = SystemUtilities.getFreeDiskSpace(mExportDir.getAbsolutePath());
            DebugManager.getDefault().printTrace("Free space is " + freeSpace + " bytes");

            // For burning, the listener gets true, telling it the output feeds a disc burn.
            CallListener listener = controller.createListener(mExportDir, forBurning);
            try {
                DicomDirExporter exporter =
                        new DicomDirExporter("DicomDir",
                                mExportDir,
                                exportTaskFactory,
                                freeSpace,
                                DicomDirExportController.createAuditor(frame.getSession().getAuditSender(),
                                        frame.getSession().getUsername()));
                // Example: a folder export with the viewer advances the meter by 0.8, leaving 0.2
                // for the viewer task; without the viewer it takes the full 1.0.
                progressWeight = getExportToFolderWeight(forBurning);
                mCurrentProgressMeter = mMultiStepProgressMeter.advanceToNextStep(progressWeight);
                DataModelExporter dataModelExporter =
                        new DataModelExporter(frame.getSession(),
                                mDicomExportEvent.items,
                                mExportProgressDialog,
                                mCurrentProgressMeter,
                                exporter,
                                listener);

                mExportProgressDialog.setTitle("Export..." + mVolumeName);
                // The data model exporter becomes the cancel target, replacing the detection or
                // loading target set earlier.
                mExportProgressDialog.setCancellable(dataModelExporter);
                mExportProgressDialog.setGlobalTaskName("Loading images from the PACS.");
                mExportProgressDialog.show();
                dataModelExporter.export();
            } catch (ExportException e) {
                dispatch(new ExportErrorDetails(ErrorMessage.EXPORT_ERROR, e));
            }
        }

        // Burning always uses 0.25, whatever the viewer flag; folder exports use 0.8 or 1.0
        // depending on it.
        private double getExportToFolderWeight(boolean forBurning) {
            if (forBurning) {
                return BURN_FOLDER_ONLY_WEIGHT;
            }
            return mDicomExportEvent.withViewer ? BURN_FOLDER_WEIGHT : FULL_STEP_WEIGHT;
        }

        private void showRecordableDriveSelectorDialog() {
            ImmutableList<String> recordableDriveLabels = CDBurningUtilities.getDriveLabels();

            // Fails with IllegalStateException when no recordable drive is reported, as burning
            // cannot proceed.
            Preconditions.checkState(!recordableDriveLabels.isEmpty(), "Can't burn if no recordable drives.");

            // A single drive is used as is, without calling selectDrive or showing a dialog.
            if (recordableDriveLabels.size() == 1) {
                signal(DicomDirExportController.SIGNAL_DRIVE_SELECTED);
                return;
            }

            String[] buttons = new String[] {"Burn", "Cancel"};
            int index = MultiMonitorOptionDialog.showSelectDialog(mDicomExportEvent.frame,
                    recordableDriveLabels,
                    0,
                    DicomDirExportController.DRIVE_SELECT_TITLE,
                    DicomDirExportController.DRIVE_SELECT_MESSAGE,
                    buttons,
                    buttons[0]);

            // Any index outside the list, such as from the Cancel button or closing the dialog, is
            // treated as cancel.
            if (index >= 0 && index < recordableDriveLabels.size()) {
                CDBurningUtilities.selectDrive(index);
                signal(DicomDirExportController.SIGNAL_DRIVE_SELECTED);
            } else {
                signal(DicomDirExportController.SIGNAL_CANCEL);
            }
        }

        // Advances the meter by 0.1 for detection after showing the dialog, and returns the flag
        // that the detection cancellable sets.
        private AtomicBoolean showDetectingOpticalMediaDialog() {
            AtomicBoolean detectionCancelled = new AtomicBoolean(false);
            mExportProgressDialog.setGlobalTaskName("Detecting optical media.");
            mExportProgressDialog.setTaskText("Please wait...");

            mExportProgressDialog.setCancellable(new DetectionCancellable(this, detectionCancelled));
            mExportProgressDialog.show();
            mCurrentProgressMeter = mMultiStepProgressMeter.advanceToNextStep(OPTICAL_DETECT_WEIGHT);

            return detectionCancelled;
        }

        // Runs detection off the calling thread through the shared thread cache, so the state
        // handler returns while media is checked.
        private void acceptValidOpticalDisk(ViewerFrame viewerFrame, AtomicBoolean optionDialogCanceler) {
            MediaDetectionRunnable burnVetoRunnable =
                    new MediaDetectionRunnable(this, viewerFrame, optionDialogCanceler);
            CallableUtilities.getUnderlyingThreadCache().execute(burnVetoRunnable);
        }

        // Disposes the dialog once and nulls every per-export field, so the next request starts
        // from a clean state and stale frames or folders are not reused.
        private void dispose() {
            mExportDir = null;
            mVolumeName = null;
            mDicomExportEvent = null;

            if (mExportProgressDialog != null) {
                mExportProgressDialog.dispose();
                mExportProgressDialog = null;
            }

            mMultiStepProgressMeter = null;
            mCurrentProgressMeter = null;
        }
    }
}
