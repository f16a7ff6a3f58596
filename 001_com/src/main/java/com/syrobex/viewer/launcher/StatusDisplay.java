/*
 * Operations of a display for progress and messages that can be shown, disposed and placed as a
 * component.
 */
package com.syrobex.viewer.launcher;

import java.awt.Component;

public interface StatusDisplay {
    void setProgress(int progress);

    void setMessage(String message);

    void dispose();

    void showMessageWithTitle(String title, String message);

    void show();

    Component getComponent();
}
