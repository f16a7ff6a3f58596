/*
 * Callback that runs once the optical drive is known to be writable.
 */
package com.syrobex.viewer.export.dicomdir;

interface WritableDriveCallback {
    void onDriveReady();
}
