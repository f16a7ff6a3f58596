/*
 * Single-method callback with no arguments or result, used purely as a change notification.
 */
package com.syrobex.viewer.thumbnails;

public interface ChangeCallback {
    void onChanged();
}
