package com.syrobex.rwl.integration.multimethodreporting.addword;

/**
 * <p>
 * A listener for notification of changes to a custom word provider. This is
 * useful as custom words can come from a number of sources and may be
 * changed/updated.
 * </p>
 * 
 */
public interface CustomWordChangeListener {

    /**
     * <p>
     * Notification from the custom word provider that the custom words have
     * changed.
     * </p>
     */
    void customWordChanged();
}
