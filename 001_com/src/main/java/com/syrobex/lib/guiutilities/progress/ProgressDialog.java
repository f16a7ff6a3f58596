/*
 * Runs a Callable on an executor behind a modal progress dialog and collects its result, exception
 * or cancellation. show starts the task through CallableUtilities with a listener, then waits up
 * to a short delay for the outcome; only on timeout does the application-modal dialog become
 * visible, blocking until the listener's handleFinally disposes it. The outcome fields are filled
 * either by the listener callbacks or by show's catch blocks. Each dialog runs one task:
 * setCallable must precede show, and show works only once.
 */
package com.syrobex.lib.guiutilities.progress;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.tools.lib.concurrent.ExecutionException;
import com.syrobex.tools.lib.concurrent.Executor;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

public class ProgressDialog extends JDialog implements ProgressDialogInterface, ProgressMeter {
    /**
     * A task that finishes within this many milliseconds never makes the dialog appear.
     */
    private static final long DEFAULT_DELAY_BEFORE_SHOWING_DIALOG_IN_MS = 100;
    private static final Dimension MINIMUM_SIZE = new Dimension(300, 100);

    private final ProgressPanel mProgressPanel;
    private final CallListener mTaskListener;
    private final Executor mExecutor;
    private final long mDelayBeforeShowingDialogInMs;

    private Callable mCallable;
    private TaskController mTaskController;

    Object mResult;
    Throwable mThrowable;
    boolean mCancelled = false;

    public ProgressDialog(Window parent, String title, String labelText, ImageIcon icon, ImageIcon progressIcon) {
        this(parent, title, labelText, icon, progressIcon, DEFAULT_DELAY_BEFORE_SHOWING_DIALOG_IN_MS, true);
    }

    public ProgressDialog(Window parent, String title, String labelText, ImageIcon icon, ImageIcon progressIcon,
            long delayBeforeShowingDialogInMs, boolean displayCancelButton) {
        this(parent, title, labelText, icon, progressIcon, CallableUtilities.getDefaultThreadCache(),
                delayBeforeShowingDialogInMs, displayCancelButton);
    }

    public ProgressDialog(Window parent, String title, String labelText, ImageIcon icon, ImageIcon progressIcon,
            Executor executor, long delayBeforeShowingDialogInMs, boolean displayCancelButton) {
        super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
        mExecutor = executor;
        mDelayBeforeShowingDialogInMs = delayBeforeShowingDialogInMs;
        // Closing the window is routed to cancel instead of hiding it, so the dialog goes away
        // only when the task ends.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        mTaskListener = createListener();

        if (icon != null) {
            setIconImage(icon.getImage());
        }

        // Passes null to the panel when no cancel button is wanted; closing the window still
        // cancels.
        ActionListener cancelListener = displayCancelButton ? createCancelActionListener() : null;
        mProgressPanel = new ProgressPanel(progressIcon, labelText, cancelListener);

        getRootPane().setContentPane(mProgressPanel.getPanel());

        setResizable(false);
        setMinimumSize(MINIMUM_SIZE);
        pack();
    }

    @Override
    public void setIndeterminateProgress(boolean flag) {
        mProgressPanel.setIndeterminate(flag);
        // Repacks so the window follows any size change of the panel.
        pack();
    }

    @Override
    public void setCallable(Callable callable) {
        mCallable = callable;
    }

    @Override
    public void cancel() {
        // Until show has started the task there is no controller, so cancelling earlier does
        // nothing.
        if (mTaskController != null) {
            mTaskController.cancel();
        }
    }

    @Override
    public void show() {
        // A non-null controller means show has already run, so a second call is rejected.
        if (mTaskController != null) {
            throw new IllegalStateException("Progress Dialog cannot be reused.");
        }
        if (mCallable == null) {
            throw new IllegalStateException("Progress Dialog has no task to execute.");
        }
        if (getOwner() != null) {
            GuiUtilities.centerWindowOnParent(getOwner(), this);
        } else {
            GuiUtilities.centerWindowOnPrimaryScreen(this);
        }

        mTaskController = CallableUtilities.execute(mCallable, mTaskListener, Invoker.EVENT_THREAD_INVOKER,
                mExecutor);

        try {
            // Waits at most the configured delay; a quick task fills the outcome here and the
            // dialog is never shown.
            mResult = mTaskController.get(mDelayBeforeShowingDialogInMs);
        } catch (CancellationException e) {
            mCancelled = true;
        } catch (ExecutionException e) {
            mThrowable = e.getCause();
        } catch (TimeoutException e) {
            // The task outlasted the delay, so the modal dialog is shown and blocks until
            // handleFinally disposes it.
            super.show();
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; no outcome is recorded in this case.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public Object getResult() {
        return mResult;
    }

    @Override
    public Throwable getThrowable() {
        return mThrowable;
    }

    @Override
    public boolean isCancelled() {
        return mCancelled;
    }

    /**
     * Each callback stores its outcome in the shared fields; handleFinally disposes the dialog,
     * which ends a blocking show.
     */
    private CallListener createListener() {
        return new CallListener() {

            @Override
            public void handleSuccess(Object result) {
                mResult = result;
            }

            @Override
            public void handleException(Exception cause) {
                mThrowable = cause;
            }

            @Override
            public void handleCancel() {
                mCancelled = true;
            }

            @Override
            public void handleFinally() {
                dispose();
            }
        };
    }

    @Override
    public void setStatus(String status) {
        mProgressPanel.setTaskText(status);
    }

    /**
     * Lets the running task, handed this dialog as a ProgressMeter, move the panel's bar.
     */
    @Override
    public void advanceMeter(double fractionCompleted) {
        mProgressPanel.advanceMeter(fractionCompleted);
    }

    private ActionListener createCancelActionListener() {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        };
    }
}
