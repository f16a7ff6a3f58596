/*
 * Dispatches one order-status command to the subclass handler for that status and returns that
 * handler's reply text. handleCommand first checks the user name and returns an error text if the
 * check fails. Otherwise it runs the dispatch on the AWT event thread through
 * EventQueue.invokeAndWait, so handlers may touch Swing state while the calling socket thread
 * blocks. The reply comes back through the shared field mStatusMessage.
 */
package com.syrobex.rwl.integration.Voice2Dox;

import com.syrobex.datamodels.worklist.WorkflowItemId;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public abstract class Voice2DoxEventHandler
{
    protected static final String SUCCESS_REPLY_TEXT = "ok";
    protected static final String ERROR_REPLY_TEXT = "error: ";
    /**
     * Written on the event thread inside the Runnable and read by the caller after invokeAndWait
     * returns. It is a field because the anonymous Runnable cannot assign a local variable of
     * handleCommand.
     */
    String mStatusMessage;

    String handleCommand(final Voice2DoxEventListener.OrderStatus status, final String id, final String pid, final String userName) throws InterruptedException, InvocationTargetException
    {
        final WorkflowItemId itemId = new WorkflowItemId(id, pid);
        if(!isUserNameCorrect(userName))
        {
            return createErrorMessage("User name " + userName +" does not mach.");
        }
        // invokeAndWait returns only after run() has finished, so mStatusMessage is set before it
        // is returned. It throws InvocationTargetException if a handler throws, and
        // InterruptedException if the wait is interrupted.
        EventQueue.invokeAndWait(new Runnable()
                {
@Override
                    public void run()
                    {
                        switch (status)
                        {
                            case DICTATED_SENT_OUT:
                                mStatusMessage = handleDictatedSentOut(itemId);
                                break;
                            case DICTATED_GRACE_PERIOD:
                                mStatusMessage = handleDictatedGracePeriod(itemId);
                                break;
                            case SUSPENDED:
                                mStatusMessage = handleSuspended(itemId);
                                break;
                            case DISCARDED:
                                mStatusMessage = handleDiscarded(itemId);
                                break;
                            // UNKNOWN and any other value call no handler and leave mStatusMessage
                            // as it was.
                            case UNKNOWN:
                            default:
                                break;
                        }
                    }
                });
        return mStatusMessage;
    }

    abstract String handleDictatedSentOut(WorkflowItemId itemId);
    abstract String handleDictatedGracePeriod(WorkflowItemId itemId);
    abstract String handleSuspended(WorkflowItemId itemId);
    abstract String handleDiscarded(WorkflowItemId itemId);


    protected String createErrorMessage(final String message)
    {
        return ERROR_REPLY_TEXT + message;
    }


    /**
     * Returns true for every name, so the check in handleCommand passes unless a subclass
     * overrides this.
     */
    protected boolean isUserNameCorrect(String userName)
    {
        return true;
    }
}
