/*
 * Abstract base for table row mutators that holds the patient-orders model given at construction,
 * so subclasses can write edited cell values into it through getPureModel.
 */
package com.syrobex.rwl.util.mutators;

import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.rwl.todo.previewpanel.PatientOrdersModel;

public abstract class PatientOrderRowMutator implements Mutator {
  private final PatientOrdersModel mPureModel;

  public PatientOrderRowMutator(PatientOrdersModel pureModel) {
    mPureModel = pureModel;
  }

  public PatientOrdersModel getPureModel() {
    return mPureModel;
  }
}
