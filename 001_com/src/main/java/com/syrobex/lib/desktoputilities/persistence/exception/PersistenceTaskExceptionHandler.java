/*
 * Shows the user a dialog for a failed task. The message is chosen by the exception's
 * ExceptionType from a supplied map, falling back to UNKNOWN_ERROR_MESSAGE for any other exception
 * or for a type the map lacks.
 */
package com.syrobex.lib.desktoputilities.persistence.exception;

import com.syrobex.lib.desktoputilities.util.task.NamedTask;
import com.syrobex.lib.desktoputilities.util.task.TaskExceptionHandler;

import java.awt.Component;
import java.util.Map;

public class PersistenceTaskExceptionHandler implements TaskExceptionHandler {
    
    private final String mTitle;
    /**
     * Raw map from ExceptionType to PersistenceExceptionMessage; a value of any other class fails
     * with ClassCastException when looked up.
     */
    private final Map mMessages;

    public PersistenceTaskExceptionHandler(Map messages, String title) {
        mMessages = messages;
        mTitle = title;
    }

    @Override
    public void handleException(Exception e, NamedTask<?, ?> namedTask, Component parentComponent) {
        PersistenceExceptionMessage message =
                PersistenceExceptionMessage.UNKNOWN_ERROR_MESSAGE;

        if (e instanceof PersistenceException) {
            PersistenceException.ExceptionType exceptionType =
                    ((PersistenceException)e).getExceptionType();
            if (mMessages.containsKey(exceptionType)) {
                message = (PersistenceExceptionMessage)mMessages.get(exceptionType);
            }
        }
        message.showMessageToUser(namedTask, e, parentComponent, mTitle);
    }

}
