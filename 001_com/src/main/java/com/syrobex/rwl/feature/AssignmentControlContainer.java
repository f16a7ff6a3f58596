/*
 * Receives components that features add to the assignment control area.
 */
package com.syrobex.rwl.feature;

import javax.swing.JComponent;

public interface AssignmentControlContainer {

    void addComponent(JComponent component);

}
