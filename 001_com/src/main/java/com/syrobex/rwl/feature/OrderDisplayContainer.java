/*
 * Receives Swing components for an order display, each with a layout constraint string and,
 * optionally, a color scheme.
 */
package com.syrobex.rwl.feature;

import com.syrobex.lib.guiutilities.color.UiColorScheme;

import javax.swing.JComponent;

public interface OrderDisplayContainer
{
    void addComponent(JComponent component, String constraint);
    void addComponent(JComponent component, String constraint, UiColorScheme colorScheme);

}
