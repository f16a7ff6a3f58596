/*
 * Base for dictation work run through a dialog. It stores the HTML message to show, whether the
 * user may cancel, and an expected duration. run() wraps the subclass's runIt and always logs how
 * long it took at trace level. abort() only sets a flag. runIt stops early only where it calls
 * throwIfAborted, which then throws CancellationException. The two nested subclasses fix whether
 * the transaction can be cancelled.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.rwl.util.transaction.DialogTransaction;

import java.util.concurrent.CancellationException;

public abstract class PowerScribeTransaction implements DialogTransaction {

    /**
     * Every transaction gets 200 ms, because the constructor that takes a duration is private and
     * is only called with this value.
     */
    private static final int DEFAULT_EXPECTED_TASK_DURATION_IN_MILLIS = 200;

    /**
     * The flag is volatile, so a write from abort on one thread is seen by throwIfAborted on
     * another.
     */
    private volatile boolean mIsAborted = false;
    private final boolean mShowCancelButton;
    private final String mMessage;
    private final long mExpectedTaskDurationInMillis;

    PowerScribeTransaction(final String pMessage, final boolean pShowCancelButton) {
        this(pMessage, DEFAULT_EXPECTED_TASK_DURATION_IN_MILLIS, pShowCancelButton);
    }

    private PowerScribeTransaction(final String pMessage, final long pExpectedTaskDurationInMillis,
                                   final boolean pShowCancelButton) {
        mShowCancelButton = pShowCancelButton;
        // The text is prefixed with opening HTML tags and a line break. No closing tags are added.
        mMessage = "<html><center>Communicating with PowerScribe: <br>" + pMessage;
        mExpectedTaskDurationInMillis = pExpectedTaskDurationInMillis;
    }

    @Override
    public boolean isUserCancellable() {
        return mShowCancelButton;
    }

    @Override
    public void abort() {
        // Aborting does not interrupt runIt. Cancellation takes effect only at the next
        // throwIfAborted call.
        mIsAborted = true;

    }

    protected abstract Object runIt() throws PowerscribeException;

    @Override
    public final Object run() throws PowerscribeException {
        final long startTimeMillis = System.currentTimeMillis();
        try {
            // The finally block logs the timing even when runIt throws or is cancelled. For
            // example, a start at 1000 and an end at 1250 log "took 250 ms".
            return runIt();
        } finally {
            final long timeInMillis = System.currentTimeMillis() - startTimeMillis;
            BiDirectionalPowerscribeDictationSystemUtilities.printTrace(this + " took " + timeInMillis + " ms");
        }
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        // The lazy regex strips each tag. For example, "<html><center>Communicating with
        // PowerScribe: <br>Opening" becomes "Transaction [Communicating with PowerScribe:
        // Opening]".
        return "Transaction [" + getMessage().replaceAll("\\<.*?\\>", "") + "]";  //$NON-NLS-1$//$NON-NLS-2$ remove HTML tags
    }

    @Override
    public long getExpectedTaskDurationInMillis() {
        return mExpectedTaskDurationInMillis;
    }

    protected void throwIfAborted() {
        if (mIsAborted) {
            // CancellationException is unchecked, so it passes out of runIt and run without being
            // declared.
            throw new CancellationException();
        }
    }

    /**
     * These subclasses let callers choose cancellability by type, since the constructor that takes
     * the flag is package-private.
     */
    public abstract static class NotUserCancellablePowerScribeTransaction extends PowerScribeTransaction {
        public NotUserCancellablePowerScribeTransaction(final String pMessage) {
            super(pMessage, false);
        }
    }

    public abstract static class UserCancellablePowerScribeTransaction extends PowerScribeTransaction {
        public UserCancellablePowerScribeTransaction(final String pMessage) {
            super(pMessage, true);
        }
    }
}
