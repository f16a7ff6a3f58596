/*
 * Mouse listener that reports a step view as selected to its click handler.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StepMouseAdapter extends MouseAdapter
{
    final StepView view;

    final StepClickHandler handler;

    StepMouseAdapter(StepClickHandler stepClickHandler, StepView view2)
    {
        handler = stepClickHandler;
        view = view2;
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // Fires on press rather than click, so selection happens before the button is released.
        handler.fireSelected(view);
    }
}
