/*
 * Turns a boolean cell edit on a worklist order row into a relevancy change on the patient-orders
 * model, writing a trace line before each change. The nested factory is the table framework's
 * entry point and builds one mutator per model.
 */
package com.syrobex.rwl.util.mutators;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.lib.guiutilities.table.generic.MutatorFactory;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.todo.previewpanel.PatientOrdersModel;

public class RelevancyMutator extends PatientOrderRowMutator {

  RelevancyMutator(PatientOrdersModel pureModel) {
    super(pureModel);
  }

  public void setValue(WorklistOrder order, Object value) {
    // The value must be a non-null Boolean: a null fails on unboxing in this message and any other
    // type fails the cast, in both cases before the model is changed.
    DebugManager.getDefault().printTrace("Order <" + order.getAccessionNumber() + "> now set to "
        + ((Boolean) value ? "" : "*NOT* ") + "relevant for PatientId <" + order.getPatient().getPatientId() + ">");
    getPureModel().setRelevant(order, (Boolean) value);
  }

  @Override
  public void setValue(Object order, Object value) {
    setValue((WorklistOrder) order, value);
  }

  public static class RelevancyMutatorFactory implements MutatorFactory {
    public RelevancyMutator create(PatientOrdersModel pureModel) {
      return new RelevancyMutator(pureModel);
    }

    @Override
    public Mutator create(GenericModel pureModel) {
      return create((PatientOrdersModel) pureModel);
    }
  }

}
