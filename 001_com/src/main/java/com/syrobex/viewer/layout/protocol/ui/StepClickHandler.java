/*
 * Turns mouse presses on a step view's component into an ActionEvent with command "selected" and
 * the view as source, sent to one listener.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class StepClickHandler
{
    private ActionListener listener = null;

    public StepClickHandler(StepView view)
    {
        view.getComponent().addMouseListener(new StepMouseAdapter(this, view));
    }

    public void setActionListener(ActionListener l)
    {
        // A later call replaces the earlier listener.
        listener = l;
    }

    void fireSelected(StepView previewPanel)
    {
        if (listener != null)
        {
            listener.actionPerformed(new ActionEvent(previewPanel, 0, "selected"));
        }
    }
}
