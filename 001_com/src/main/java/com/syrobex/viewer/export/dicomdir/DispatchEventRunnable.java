/*
 * Wraps one event so that running it passes the event to the owning controller's state machine
 * through dispatch.
 */
package com.syrobex.viewer.export.dicomdir;

class DispatchEventRunnable implements Runnable {
    final DicomDirExportController owner;
    final Object event;

    DispatchEventRunnable(DicomDirExportController owner, Object event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        owner.stateMachine.dispatch(event);
    }
}
