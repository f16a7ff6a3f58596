/*
 * Checked rendering error that records whether the renderer is still usable. The public
 * constructor sets this flag and a cause, while createUnrecoverableException gives the flag false
 * and no cause.
 */
package com.syrobex.volumerendering.lib.client;

public class VolumeRenderingException extends Exception {
    private boolean mHasValidRenderer = true;

    public VolumeRenderingException(final String message, boolean hasValidRenderer, Throwable cause) {
        this(message, hasValidRenderer);
        initCause(cause);
    }

    private VolumeRenderingException(final String message, boolean hasValidRenderer) {
        super(message);
        mHasValidRenderer = hasValidRenderer;
    }

    public boolean hasValidRenderer() {
        return mHasValidRenderer;
    }

    public static VolumeRenderingException createUnrecoverableException(String message) {
        return new VolumeRenderingException(message, false);
    }
}
