/*
 * Narrow view of an action: callers can only toggle its enabled state and set its name.
 */
package com.syrobex.rwl.multimethodreporting.ui;

public interface ActionModel {
    void setEnabled(boolean enabled);

    void setName(String name);
}
