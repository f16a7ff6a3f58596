/*
 * Callback for dictation lock failures: a lock held by another user on a machine, or any other
 * error with its message.
 */
package com.syrobex.rwl.dictation;

public interface DictationControllerErrorListener {

    void lockIsAlreadyTaken(String userName, String machineName);

    void unknownError(String errorMessage);
}
