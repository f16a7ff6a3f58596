/*
 * Receives signed step counts from thumbnail stacking mouse gestures.
 */
package com.syrobex.viewer.thumbnails;

public interface StackListener {
    void onStep(int steps);
}
