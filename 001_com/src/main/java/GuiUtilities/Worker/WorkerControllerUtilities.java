package GuiUtilities.Worker;

import GuiUtilities.Dialog.ProgressDialog;
import GuiUtilities.Dialog.ProgressMeterDialog;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.ImageIcon;

/**
 * Utilities related to the {@link WorkerController} class.
 *
 * @see WorkerController
 */
public class WorkerControllerUtilities {
    /**
     * Create a worker controller that encapsulates a worker and a progress dialog, and can cancel that worker.
     *
     * @param worker The worker to handle.
     * @param owner  The context window.
     * @param icon   The icon for the progress dialog.
     * @param title  The title for the progress dialog.
     * @return the newly created worker controller.
     */
    public static WorkerController createCancellableController(Worker worker, Window owner, ImageIcon icon,
            String title) {
        return createCancellableController(worker, owner, icon, title, null);
    }

    /**
     * Create a worker controller that encapsulates a worker and a progress dialog, and can cancel that worker.
     *
     * @param worker The worker to handle.
     * @param owner  The context window.
     * @param icon   The icon for the progress dialog.
     * @param title  The title for the progress dialog.
     * @param size   The size for the progress dialog.
     * @return the newly created worker controller.
     */
    public static WorkerController createCancellableController(Worker worker, Window owner, ImageIcon icon,
            String title, final Dimension size) {
        // A one-element array lets the dialog's cancel() reach the controller, which is built
        // after the dialog and filled in just below.
        final WorkerController[] workerController = new WorkerController[1];
        final ProgressDialog progressDialog =
                new ProgressDialog(owner, icon, title) {
                    /**
                     * {@inheritDoc}
                     */
                    public void cancel() {
                        workerController[0].cancel();
                    }

                    /**
                     * {@inheritDoc}
                     */
                    public Dimension getPreferredSize() {
                        // A null size keeps the dialog's own preferred size.
                        return (size != null) ? size : super.getPreferredSize();
                    }
                };
        // The worker is wrapped in a ProgressWorker so the dialog shows during the call and closes
        // on every outcome.
        workerController[0] = new WorkerController(new ProgressWorker(progressDialog, worker));
        return workerController[0];
    }

    /**
     * Create a worker controller that encapsulates a worker and a progress dialog. That worker cannot be cancelled
     * through the dialog.
     *
     * @param worker The worker to handle.
     * @param owner  The context window.
     * @param icon   The icon for the progress dialog.
     * @param title  The title for the progress dialog.
     * @return the newly created worker controller.
     */
    public static WorkerController createUncancellableController(Worker worker, Window owner, ImageIcon icon,
            String title) {
        // This dialog offers no cancel route, so the controller can only be cancelled through its
        // own cancel().
        ProgressDialog progressWindow =
                ProgressDialog.createUncancellableProgressDialog(owner, icon, title);
        return new WorkerController(new ProgressWorker(progressWindow, worker));
    }

    /**
     * Create a worker controller where the cancel button of the progress dialog can cancel the worker.
     *
     * @param worker The worker to handle.
     * @param owner  The context window.
     * @param icon   The icon for the progress dialog.
     * @param title  The title for the progress dialog.
     * @return the newly created worker controller.
     */
    public static WorkerController createCancellableProgressController(ProgressMeterWorker worker, Window owner,
            ImageIcon icon, String title) {
        final ProgressMeterDialog progressWindow = new ProgressMeterDialog(owner, icon, title);
        // The worker reports progress straight to this dialog's meter.
        worker.setProgressMeter(progressWindow);
        final ProgressWorker progressWorker = new ProgressWorker(progressWindow, worker);
        final WorkerController controller = new WorkerController(progressWorker);
        // The controller is handed to the dialog as its cancel target once it exists, because it
        // could not be created before the dialog it wraps.
        progressWindow.setCancellable(controller);
        return controller;
    }
}
