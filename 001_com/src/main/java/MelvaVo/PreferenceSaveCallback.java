package MelvaVo;

import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.CallAdapter;

/**
 * Handles a failed asynchronous preference save. FlushDisabledException failures (flushing turned off while the dialog is open) are retried only on
 * save-and-close, and the Apply path drops them silently.
 */
class PreferenceSaveCallback extends CallAdapter {
    final boolean saveAndClose;
    final int numRetriesLeft;
    final UserPreferencesManager owner;

    PreferenceSaveCallback(final UserPreferencesManager owner, boolean saveAndClose, int numRetriesLeft) {
        this.owner = owner;
        this.saveAndClose = saveAndClose;
        this.numRetriesLeft = numRetriesLeft;
    }

    public void handleException(Exception e) {
        boolean isRetryable = e instanceof FlushDisabledException;
        if (saveAndClose && isRetryable && numRetriesLeft > 0) {
            // Retries after a fixed 100 ms. With RETRY_LIMIT 3 there are at most four attempts in
            // all.
            owner.scheduleSave(saveAndClose, numRetriesLeft-1, 100);
        }
        else if (!saveAndClose && isRetryable) {
            // do nothing, we don't bother to retry
        } else {
            Log.exception("Error saving UserPreferences on remote backing store.", e);
        }
    }
}
