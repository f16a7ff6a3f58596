/*
 * Receives Swing components added to a patient description display.
 */
package com.syrobex.rwl.feature;

import javax.swing.JComponent;

public interface PatientDescriptionDisplayContainer
{
    void addComponent(JComponent component);
}
