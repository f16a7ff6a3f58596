/*
 * Shared helpers for transfer tasks. checkTooManyFailures decides from an item's stored failure
 * count whether retries are used up, and when they are it sends one major internal notification
 * with the full cause chain. The other helpers remove store items or move them to the failure
 * store, logging I/O failures instead of throwing them. Callers append WILL_RETRY or
 * WILL_NOT_RETRY to their cancellation messages, depending on that decision.
 */
package com.syrobex.rwl.dictation.transfermanager;

import Notification.NotificationType;
import Notification.Notifier;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;

public class TransferRunnableUtils
{
    /**
     * A count of 10 or more ends retrying; a count of 9 still allows another attempt.
     */
    private static final int MAXIMUM_RETRY_COUNT = 10;
    public static final String WILL_RETRY = " MelvaVo will try again in a few minutes.";
    public static final String WILL_NOT_RETRY = " Please see your PACS administrator.";

    /**
     * Returns true only when the count has reached the maximum, and only after notifying; callers
     * then move the item to the failure store. If the count can't be read it stays 0, so the item
     * is retried rather than failed. The throwable must be non-null in the exhausted case, because
     * its cause chain is walked.
     */
    public static boolean checkTooManyFailures(DataStore store, String uuid, String user, String context, Throwable throwable,
            Notifier notifier, String extraContext)
    {
        int failures = 0;
        try
        {
            failures = MetaDataStoreUtils.getFailureCount(store.getItem(uuid));
        }
        catch(IOException ace)
        {
            DebugUtilities.printException("Could not read failure count for an item: " + uuid, ace);
        }

        if(failures < MAXIMUM_RETRY_COUNT)
        {
            return false;
        }
        else
        {
            // send notification here about too many retries
            String message =
                    "Maximum retry count of " + MAXIMUM_RETRY_COUNT + " exceeded in the TransferManager. " + context
                            + " Will move the item to failure store of user " + user + ": " + uuid
                            + " " + extraContext + ". Path of store is: " + store.getFullDirectoryPath();

            StringBuilder htmlMessage = new StringBuilder();
            htmlMessage.append(message + "\n\n");
            htmlMessage.append(buildExceptionTraces(user, throwable));
            // Each nested cause is appended under a Caused by: line until getCause returns null.
            Throwable currentThrowable = throwable.getCause();
            while(currentThrowable != null)
            {
                htmlMessage.append("Caused by:\n");
                htmlMessage.append(buildExceptionTraces(user, currentThrowable));
                currentThrowable = currentThrowable.getCause();
            }

            notifier.notifyMajor(htmlMessage.toString(), NotificationType.INTERNAL, "RADIOLOGIST_WORKLIST_3");
            return true;
        }
    }

    private static String buildExceptionTraces(String user, Throwable currentThrowable)
    {
        return currentThrowable.getClass().getName() + "\n" + Notifier.getContext(user, currentThrowable);
    }

    /**
     * Logs instead of throwing, so a failed removal leaves the file in place to be picked up again
     * at startup, as the log message says.
     */
    public static void removeFromStore(DataStore dataStore, String metaDataFile, String transferAction)
    {
        try
        {
            dataStore.remove(metaDataFile);
        }
        catch(IOException e1)
        {
            DebugUtilities.printException("Unable to remove meta data file " + metaDataFile + ". "
                    + "Will need some cleanup or else the application "
                    + "will try to " + transferAction + " again at startup.", e1);
        }
    }

    /**
     * Handled the same way as removeFromStore: an IOException is logged and swallowed, and the
     * caller carries on as if the move had worked.
     */
    public static void moveToFailureStoreAndHandleException(DataStore dataStore, String metaDataFile, String transferAction)
    {
        try
        {
            dataStore.moveToFailureStore(metaDataFile);
        }
        catch(IOException e1)
        {
            DebugUtilities.printException("Unable to move meta data file to failure store " + metaDataFile + ". "
                    + "Will need some cleanup or else the application "
                    + "will try to " + transferAction + " again at startup.", e1);
        }
    }
}
