/*
 * Common contract for the combo-box and label views of an order's priority.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.google.common.collect.ImmutableMap;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

interface PriorityComponentProvider {
    void setPriority(ImmutableMap worklistOrder, ActionListener actionListener);

    JComponent getComponent();
}
