/*
 * A step's on-screen component, the step it shows, and where its click listener is set.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

public interface StepView
{
    public JComponent getComponent();

    public LayoutController getStep();

    public void addActionListener(ActionListener listener);

}
