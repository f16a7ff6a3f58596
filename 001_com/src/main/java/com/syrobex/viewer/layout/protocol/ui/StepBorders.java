/*
 * Supplies the borders a step uses when normal and when selected.
 */
package com.syrobex.viewer.layout.protocol.ui;

import javax.swing.border.Border;

public interface StepBorders
{
    public Border getNormalBorder();
    public Border getSelectedBorder();
}
