/*
 * Wraps one signal name so that running it passes the name to the owning controller's state
 * machine.
 */
package com.syrobex.viewer.export.dicomdir;

class SignalRunnable implements Runnable {
    final DicomDirExportController owner;
    final String signal;

    SignalRunnable(DicomDirExportController owner, String signal) {
        this.owner = owner;
        this.signal = signal;
    }

    @Override
    public void run() {
        owner.stateMachine.signal(signal);
    }
}
