package GuiUtilities.Worker;

import GuiUtilities.Dialog.ProgressDialog;

import javax.swing.SwingUtilities;

/**
 * A worker which shows a given {@link ProgressDialog} when called and disposes of it when finished.
 */
public class ProgressWorker implements Worker {
    /**
     * The dialog is shown on call() and disposed on every outcome: cancel, success or exception.
     */
    final ProgressDialog mProgressDialog;

    final Worker mWorker;

    public ProgressWorker(ProgressDialog progressDialog, Worker worker) {
        mProgressDialog = progressDialog;
        mWorker = worker;
    }

    /**
     * {@inheritDoc}
     */
    public Object call() throws Exception {
        // The show is queued with invokeLater because call() runs off the event thread; the work
        // starts without waiting for the dialog to appear.
        showProgressDialog();
        return mWorker.call();
    }

    /**
     * {@inheritDoc}
     */
    public void handleCancel() {
        // The dialog is disposed before the wrapped handler runs, so that handler never sees it
        // still open.
        disposeProgressDialog();
        mWorker.handleCancel();
    }

    /**
     * {@inheritDoc}
     */
    public void handleSuccess(Object result) {
        disposeProgressDialog();
        mWorker.handleSuccess(result);
    }

    /**
     * {@inheritDoc}
     */
    public void handleException(Exception e) {
        disposeProgressDialog();
        mWorker.handleException(e);
    }

    /**
     * Shows the progress dialog later on the event dispatch thread.
     */
    private void showProgressDialog() {
        SwingUtilities.invokeLater(new Runnable() {
            /**
             * {@inheritDoc}
             */
            public void run() {
                mProgressDialog.setVisible(true);
            }
        });
    }

    /**
     * This method should be called from the EventDisptache thread.
     */
    private void disposeProgressDialog() {
        // The handlers that call this are reached on the event thread through WorkerController's
        // invoker.
        mProgressDialog.dispose();
    }
}
