/*
 * Callbacks the MPR layout strategy uses to report its displayed view and MPR status.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import Viewer.Gui.ViewingArea.ImageView;

public interface MprCallback {
    void setDisplayedView(ImageView view);

    void setMprActive(boolean active);
}
