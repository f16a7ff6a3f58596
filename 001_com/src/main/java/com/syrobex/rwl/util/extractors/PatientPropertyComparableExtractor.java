/*
 * Reads one patient property from an order as a Comparable. The constructor checks up front that
 * the property's declared value class implements Comparable.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient.PatientProperty;

public class PatientPropertyComparableExtractor implements WorklistOrderComparableExtractor
{
    private final PatientProperty mModelProperty;

    public PatientPropertyComparableExtractor(PatientProperty modelProperty)
    {
        mModelProperty = modelProperty;
        // Validating in the constructor makes a non-Comparable property fail when the extractor is
        // created, not later during sorting.
        validate();
    }

    private void validate()
    {
        if (!Comparable.class.isAssignableFrom(mModelProperty.getValueClass()))
        {
            throw new IllegalArgumentException( "Model property " + mModelProperty.getName() + " of type "
                                                + mModelProperty.getValueClass() + " must be Comparable to use this extractor");
        }
    }

    public Comparable extractValue(WorklistOrder worklistOrder)
    {
        if (worklistOrder.getPatient() == null)
        {
            return null;
        }
        // The cast relies on the value class checked in validate. An order with no patient
        // returned null above.
        return (Comparable) worklistOrder.getPatient().getProperty(mModelProperty);
    }

}
