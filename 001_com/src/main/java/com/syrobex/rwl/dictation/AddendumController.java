/*
 * Declares the operations a dictation screen uses to drive an addendum: starting it, moving it
 * between transferring, done and parked states, and cancelling it.
 */
package com.syrobex.rwl.dictation;

public interface AddendumController {
    void startAsynchronousAddendumRequest(DictationLockController.DictationIoFinishListener listener);

    void setParked(boolean wasPressed);

    void transitionToTransferringDraft();

    void finishedLoadingDraft();

    void startAddendum();

    void transitionToTransferring();

    void transitionToDone();

    void transitionToLongTermParked();

    void cancel();
}
