package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dictation.transfermanager.FileAccessException;
import com.syrobex.rwl.dictation.transfermanager.OutOfSpaceException;
import com.syrobex.rwl.integration.multimethodreporting.exception.ReportTextProviderException;

import java.io.IOException;

/**
 * General exception which we can get when doing a save.
 */
class SaveStrategyException extends Exception {

    private final String mActionName;
    private final UniversalWorkflowItemId mItemId;

    /**
     * Construct a new {@link SaveStrategyException} with the cause of the exception,
     * the action name that did not succeed, and the relevant item id on which the action
     * tried to run.
     * @param message the relevant error message. 
     * @param cause the cause of the error, must be of one of the supported exception types
     * @param actionName the name of the action
     * @param itemId the relevant item id
     * @throws IllegalArgumentException if the exception cause is not recognized.
     */
    public SaveStrategyException(String message, Exception cause, String actionName, UniversalWorkflowItemId itemId) {
        super(message, cause);
        
        // The super constructor has already run at this point, so the message and cause are set
        // even when this constructor throws. A null cause fails the instanceof check, and the
        // cause.getClass() call then throws NullPointerException instead.
        if( !validException(cause)) {
            throw new IllegalArgumentException("Unsupported exception class: " + cause.getClass());
        }
        this.mActionName = actionName;
        this.mItemId = itemId;
    }
    
    /**
     * Same parameters as {@link #SaveStrategyException(String, Exception, String, UniversalWorkflowItemId)} but using
     * an {@link IOException} cause.
     */
    public SaveStrategyException(String message, IOException cause, String actionName, UniversalWorkflowItemId itemId) {
        // The typed overloads cast to Exception to reach the general constructor and still pass
        // through validation.
        this(message, (Exception)cause, actionName, itemId);
    }
    
    /**
     * Same parameters as {@link #SaveStrategyException(String, Exception, String, UniversalWorkflowItemId)} but using
     * an {@link FileAccessException} cause.
     */
    public SaveStrategyException(String message, FileAccessException cause, String actionName, UniversalWorkflowItemId itemId) {
        this(message, (Exception) cause, actionName, itemId);
    }
    
    /**
     * Same parameters as {@link #SaveStrategyException(String, Exception, String, UniversalWorkflowItemId)} but using
     * an {@link OutOfSpaceException} cause.
     */
    public SaveStrategyException(String message, OutOfSpaceException cause, String actionName, UniversalWorkflowItemId itemId) {
        this(message, (Exception) cause, actionName, itemId);
    }
    

        
    /**
     * Every call adds retry advice naming the action and item, so the dialog and log both show the
     * extended text. A null action name or id appears as "null".
     */
    public String getMessage() {
        return super.getMessage()
            + "\n\nTry again in a few minutes to save the " + mActionName + " for "
            + mItemId + ".\n" + " If the problem persists, contact your PACS administrator.";
    }
    
    /**
     * Checks whether the exception is of one of the supported types.
     * @param e the exception we want to recognize.
     * @return TRUE if we have a good {@link Exception}, FALSE otherwise.
     */
    private static boolean validException(Exception e) {
        // ReportTextProviderException has no typed overload but is accepted through the general
        // constructor.
        return (e instanceof IOException) || (e instanceof FileAccessException) || (e instanceof OutOfSpaceException) || (e instanceof ReportTextProviderException);
    }    
}
