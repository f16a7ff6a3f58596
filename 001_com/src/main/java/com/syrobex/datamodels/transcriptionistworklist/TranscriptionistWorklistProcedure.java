/*
 * Holds a requested procedure's values in the inherited property map, except its steps, which live
 * in a separate step map that getProperty and setProperty reach through ProcedureStepList. The
 * overloads taking ModelProperty cast and hand on to the typed ones, so generic callers get the
 * same step handling. Adding a step also links the step back to this procedure, and the owning
 * order is linked once through setOrderMetadataParent. replicate builds a new procedure from the
 * values and from a copy of each step.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ReplicableDataModel;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * A requested procedure of a transcriptionist worklist order. Its procedure steps are kept apart
 * from the property map, keyed by step id, in the order added.
 */
public class TranscriptionistWorklistProcedure extends MapDataModel implements ReplicableDataModel {
    /**
     * Unlike the other properties, this one is built with a null display name.
     */
    public static final TranscriptionistProcedureProperty RequestedProcedureId = new TranscriptionistProcedureProperty(String.class, "RequestedProcedureId", null);
    public static final TranscriptionistProcedureProperty StudyDescription = new TranscriptionistProcedureProperty(String.class, "StudyDescription", "Study Description");
    public static final TranscriptionistProcedureProperty ReasonForStudy = new TranscriptionistProcedureProperty(String.class, "ReasonForStudy", "Reason for Study");
    public static final TranscriptionistProcedureProperty PrincipalReportInterpreter = new TranscriptionistProcedureProperty(WorklistPersonName.class, "PrincipalReportInterpreter", "Principal Report Interpreter");
    public static final TranscriptionistProcedureProperty PrincipalReportInterpreterId = new TranscriptionistProcedureProperty(String.class, "PrincipalReportInterpreterId", "Principal Report Interpreter ID");
    public static final TranscriptionistProcedureProperty PrincipalReportDate = new TranscriptionistProcedureProperty(Date.class, "PrincipalReportDate", "Principal Report Date");
    /**
     * Never stored in the inherited map: reads give a new list of the steps, and writes replace
     * the whole step map.
     */
    public static final TranscriptionistProcedureProperty ProcedureStepList = new TranscriptionistProcedureProperty(Collection.class, "ProcedureStepList", "Procedure Steps");

    /**
     * Raw map from each step's ScheduledProcedureStepId value to the step. Putting a key that is
     * already present replaces the stored step but keeps that key's first position.
     */
    private final LinkedHashMap mProcedureStepMap = new LinkedHashMap();
    /**
     * Null until setOrderMetadataParent runs; replicate does not carry it over to the copy.
     */
    private TranscriptionistOrderMetadata mParentOrderMetadata;

    public Collection<TranscriptionistProcedureProperty> getProperties() {
        return TranscriptionistProcedureProperty.getAll();
    }

    /**
     * Scalar values pass through setProperty, and dates go through DataModelReplicationUtils.
     * Steps are copied one by one, so each copied step's parent is the new procedure.
     */
    public TranscriptionistWorklistProcedure replicate() {
        TranscriptionistWorklistProcedure procedure = new TranscriptionistWorklistProcedure();
        procedure.setProperty(RequestedProcedureId, getProperty(RequestedProcedureId));
        procedure.setProperty(StudyDescription, getProperty(StudyDescription));
        procedure.setProperty(ReasonForStudy, getProperty(ReasonForStudy));
        procedure.setProperty(PrincipalReportInterpreter, getProperty(PrincipalReportInterpreter));
        procedure.setProperty(PrincipalReportInterpreterId, getProperty(PrincipalReportInterpreterId));
        DataModelReplicationUtils.replicateDate(this, procedure, PrincipalReportDate);
        for (Object step : getScheduledProcedureSteps()) {
            // A replicated step has no parent yet, so addProcedureStep can link it here. The
            // original step already has this procedure as parent and would make setParentProcedure
            // throw.
            procedure.addProcedureStep(((TranscriptionistWorklistProcedureStep) step).replicate());
        }
        return procedure;
    }

    public Object getProperty(TranscriptionistProcedureProperty property) throws IllegalArgumentException {
        if (property == ProcedureStepList) {
            // A new ArrayList on each call, so editing the returned list leaves the step map
            // unchanged.
            return new ArrayList(mProcedureStepMap.values());
        }
        return super.getProperty(property);
    }

    public void setProperty(TranscriptionistProcedureProperty property, Object value) throws IllegalArgumentException {
        if (property == ProcedureStepList) {
            // The old list is read before the clear, so the change event can carry the previous
            // steps.
            Object oldValue = getProperty(ProcedureStepList);
            mProcedureStepMap.clear();
            // The value must be a Collection of steps: null fails in the loop, and other elements
            // throw ClassCastException. Each step must not have a parent yet.
            for (Object step : (Collection) value) {
                addProcedureStep((TranscriptionistWorklistProcedureStep) step);
            }
            firePropertyChange(property, oldValue);
        } else {
            super.setProperty(property, value);
        }
    }

    @Override
    public Object getProperty(ModelProperty property) throws IllegalArgumentException {
        // A property of another model class throws ClassCastException here.
        return getProperty((TranscriptionistProcedureProperty) property);
    }

    @Override
    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
        setProperty((TranscriptionistProcedureProperty) property, value);
    }

    public void addProcedureStep(TranscriptionistWorklistProcedureStep step) {
        // The key is read only now, so changing the step's id later does not move it in the map. A
        // null id is a valid key.
        mProcedureStepMap.put(step.getProperty(TranscriptionistWorklistProcedureStep.ScheduledProcedureStepId), step);
        // Throws IllegalStateException if the step already belongs to a procedure, this one
        // included.
        step.setParentProcedure(this);
    }

    public Collection getScheduledProcedureSteps() {
        // A snapshot of the steps in map order, as a raw collection of
        // TranscriptionistWorklistProcedureStep.
        return (Collection) getProperty(ProcedureStepList);
    }

    /**
     * Can be set only once: a second call throws, even with the same order.
     */
    void setOrderMetadataParent(TranscriptionistOrderMetadata orderMetadata) {
        if (mParentOrderMetadata != null) {
            throw new IllegalStateException("TranscriptionistOrderMetadata parent already set!");
        }
        mParentOrderMetadata = orderMetadata;
    }

    public TranscriptionistOrderMetadata getTranscriptionistOrderMetadata() {
        return mParentOrderMetadata;
    }

    public static class TranscriptionistProcedureProperty extends NamedModelProperty {
        /**
         * Package-private, so only this package can define procedure properties.
         */
        TranscriptionistProcedureProperty(Class propertyType, String propertyName, String displayName) {
            super(propertyType, propertyName, displayName);
        }

        /**
         * Delegates to NamedModelProperty, keyed by this class.
         */
        public static Collection<TranscriptionistProcedureProperty> getAll() {
            return NamedModelProperty.getAll(TranscriptionistProcedureProperty.class);
        }

        public static ModelProperty getByName(String name) {
            return getByName(TranscriptionistProcedureProperty.class, name);
        }
    }
}
