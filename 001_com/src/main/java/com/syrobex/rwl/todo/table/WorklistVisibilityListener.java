/*
 * Callback for a change in visibility, given the new visible state.
 */
package com.syrobex.rwl.todo.table;

public interface WorklistVisibilityListener {

    public void visibilityChanged(boolean isVisible);

}
