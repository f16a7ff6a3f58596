/*
 * Called with the newly current step when a preview model selects one.
 */
package com.syrobex.viewer.layout.protocol.ui;

public interface StepChangeListener
{
    void onStepChanged(LayoutController step);
}
