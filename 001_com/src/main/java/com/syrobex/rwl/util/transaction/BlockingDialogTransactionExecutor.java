/*
 * Runs a dialog transaction on the Swing event thread behind a progress dialog that blocks until
 * the work ends, and enforces a timeout. execute asks the builder for a dialog, hands it a
 * cancellable callable whose call runs the transaction and whose cancel aborts it, starts a
 * one-shot Swing timer and then blocks in show. The timer and execute share the dialog and a
 * timed-out flag: when the timer fires it sets the flag and cancels the dialog. Once show returns,
 * the outcome is checked in a fixed order: a recorded throwable, then the timeout, then user
 * cancellation, otherwise the dialog's result.
 */
package com.syrobex.rwl.util.transaction;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Throwables;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

import javax.swing.Timer;

public class BlockingDialogTransactionExecutor implements TransactionExecutor {

  public interface TransactionProgressDialogBuilder<T extends DialogTransaction> {
    ProgressDialogInterface buildDialog(T transaction, Component parent, String title);
  }

  private final String mTitle;
  private final Component mDialogParent;
  private final TransactionProgressDialogBuilder mDialogBuilder;
  /**
   * Timeout in milliseconds; the timeout message divides by 1000 using integer division, so 1500
   * is reported as 1 second.
   */
  private final int mTransactionTimeoutInMillis;

  public BlockingDialogTransactionExecutor(int transactionTimeoutInMillis, Component parent,
      TransactionProgressDialogBuilder dialogBuilder) {
    mTransactionTimeoutInMillis = transactionTimeoutInMillis;
    mDialogParent = parent;
    mDialogBuilder = dialogBuilder;
    mTitle = "Please wait...";
  }

  public Object execute(final DialogTransaction transaction) throws Exception, CancellationException, TimeoutException {

    // execute runs on the event dispatch thread, which is also where the Swing timer's listener
    // runs.
    EventQueueUtilities.ensureEventDispatcherThread();

    ProgressDialogInterface pdi = mDialogBuilder.buildDialog(transaction, mDialogParent, mTitle);
    // Transaction reports no amount of progress, so the bar is set to indeterminate.
    pdi.setIndeterminateProgress(true);

    CancellableCallable callableOperation = new CancellableCallable() {
      @Override
      public Object call() throws Exception {
        return transaction.run();
      }

      @Override
      public void cancel() {
        transaction.abort();
      }
    };

    pdi.setCallable(callableOperation);

    // The timer is started before show because show blocks until the dialog ends, and it is
    // stopped right after so it cannot fire later and cancel a dialog that has already finished.
    TimeoutTimer timer = new TimeoutTimer(pdi, mTransactionTimeoutInMillis);
    timer.start();
    pdi.show();// Blocks!!
    timer.stop();

    // A throwable recorded by the dialog is checked first, so it takes precedence over both the
    // timeout and the cancel outcome.
    Throwable throwable = pdi.getThrowable();
    if (throwable != null) {
      // RuntimeExceptions and Errors are rethrown unchanged here; anything else reaches the cast
      // below and is thrown as an Exception.
      Throwables.propagateIfPossible(throwable);
      throw (Exception) throwable;// this is all we can do if throwable is not runtime or error.
    }

    // This check must stay ahead of isCancelled, because the timer ends the run by cancelling the
    // dialog and would otherwise be reported as a user cancel.
    if (timer.timedOut()) {
      throw new TimeoutException("Transaction took more than " + (mTransactionTimeoutInMillis / 1000)
          + " seconds. Aborting.");
    }

    if (pdi.isCancelled()) {
      throw new CancellationException("Transaction dialog was cancelled by the user.");
    }

    return pdi.getResult();
  }

  @Override
  public Object execute(Transaction transaction) throws Exception, CancellationException, TimeoutException {
    // Only DialogTransactions are accepted; any other Transaction fails this cast with
    // ClassCastException.
    return execute((DialogTransaction) transaction);
  }

  /**
   * One-shot watchdog used for a single execute call; start may be called only once per instance.
   */
  static class TimeoutTimer {

    private Timer mTimer;
    final ProgressDialogInterface mProgressDialog;
    private final int mTimeOutInMillis;
    /**
     * Set by the timer listener and read by execute after show returns, both on the event dispatch
     * thread.
     */
    boolean mTimedOut;

    public TimeoutTimer(ProgressDialogInterface dialog, int timeOutInMillis) {
      mProgressDialog = dialog;
      mTimeOutInMillis = timeOutInMillis;
      mTimedOut = false;
    }

    public boolean timedOut() {
      return mTimedOut;
    }

    public void start() {
      if (mTimer != null) {
        throw new IllegalStateException("TimeoutTimer cannot be reused.");
      }
      mTimer = new Timer(mTimeOutInMillis, createListener());
      // Fires once after the timeout rather than every interval.
      mTimer.setRepeats(false);
      mTimer.start();
    }

    public void stop() {
      // Calling stop before start does nothing.
      if (mTimer == null) {
        return;
      }
      mTimer.stop();
    }

    private ActionListener createListener() {
      return new ActionListener() {
        @Override public void actionPerformed(ActionEvent e) {
          mTimedOut = true;
          mProgressDialog.cancel();
        }
      };
    }
  }
}
