/*
 * Callbacks from a patient order table: an order's relevant checkbox was toggled, or an order was
 * chosen.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;

public interface PatientOrderTableListener {

    public abstract void relevantCheckboxToggled(WorklistOrder worklistOrder);

    public abstract void patientOrderSelected(WorklistOrder worklistOrder);
}
