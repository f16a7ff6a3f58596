/*
 * Callbacks a controller sends when affinity is toggled, or when the bypass flag changes while
 * affinity is enabled.
 */
package com.syrobex.viewer.viewportaffinity;

public interface ViewportAffinityListener {

    void onEnabledChanged(boolean enabled);

    void onBypassChanged(boolean ignore);
}
