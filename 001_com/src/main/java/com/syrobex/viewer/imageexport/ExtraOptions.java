package com.syrobex.viewer.imageexport;

import javax.swing.JComponent;

/**
 * More options shown beneath the standard export options, such as a preview; told of each change
 * of the standard options.
 */
public interface ExtraOptions {
    JComponent createPanel();

    void update(boolean captureOverlays, boolean useOriginalSize);
}
