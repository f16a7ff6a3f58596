/*
 * Callbacks for an exit with an integer reason and for a captured image.
 */
package com.syrobex.integration.voxar;

public interface VoxarEvents {
    public void onExiting(int reason);
    public void onCapture(byte[] imageData, boolean recaptureInfo);
}
