/*
 * Callbacks for the start, stop and dispose broadcasts that LifecycleRegistry sends.
 */
package com.syrobex.viewer.im.model;

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDispose();
}
