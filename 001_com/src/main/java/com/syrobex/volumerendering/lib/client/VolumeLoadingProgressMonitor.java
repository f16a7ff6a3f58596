/*
 * Polled view of a running volume load: the current progress and the resulting data context. Both
 * calls can throw I/O or loading exceptions.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.volumerendering.service.protocol.VolumeLoadingException;

import java.io.IOException;

public interface VolumeLoadingProgressMonitor {
    double getProgress() throws IOException, VolumeLoadingException;

    VolumeDataContext getVolumeDataContext() throws IOException, VolumeLoadingException;
}
