/*
 * Keeps a scheduled step's values in the inherited property map, together with a link to the
 * procedure that owns it. The owning procedure's addProcedureStep files the step under its
 * ScheduledProcedureStepId value and then sets that link, which can be set only once. replicate
 * gives a copy with no parent, so the copy can be added to another procedure.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ReplicableDataModel;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;
import java.util.Date;

/**
 * A scheduled procedure step of a transcriptionist worklist procedure.
 */
public class TranscriptionistWorklistProcedureStep extends MapDataModel implements ReplicableDataModel {
    /**
     * This is the key the parent procedure files the step under, read when the step is added.
     * Setting it later does not re-key the parent's map.
     */
    public static final TranscriptionistProcedureStepProperty ScheduledProcedureStepId = new TranscriptionistProcedureStepProperty(String.class, "ScheduledProcedureStepId", null);
    public static final TranscriptionistProcedureStepProperty Modality = new TranscriptionistProcedureStepProperty(String.class, "Modality", "Modality");
    public static final TranscriptionistProcedureStepProperty Priority = new TranscriptionistProcedureStepProperty(String.class, "Priority", "Priority");
    /**
     * TranscriptionistWorklistItemUtils reads the three dates in its own order of preference:
     * observation, then requested, then completion.
     */
    public static final TranscriptionistProcedureStepProperty ObservationDateTime = new TranscriptionistProcedureStepProperty(Date.class, "ObservationDateTime", "Observation Date");
    public static final TranscriptionistProcedureStepProperty CompletionDateTime = new TranscriptionistProcedureStepProperty(Date.class, "CompletionDateTime", "Completion Date");
    public static final TranscriptionistProcedureStepProperty RequestedDateTime = new TranscriptionistProcedureStepProperty(Date.class, "RequestedDateTime", "Requested Date");

    /**
     * Null until a procedure adds this step, and never cleared afterwards.
     */
    private TranscriptionistWorklistProcedure mParentProcedure;

    public Collection<TranscriptionistProcedureStepProperty> getProperties() {
        return TranscriptionistProcedureStepProperty.getAll();
    }

    /**
     * Strings pass through setProperty and dates go through DataModelReplicationUtils. The parent
     * is left null, which addProcedureStep needs.
     */
    public TranscriptionistWorklistProcedureStep replicate() {
        TranscriptionistWorklistProcedureStep step = new TranscriptionistWorklistProcedureStep();
        step.setProperty(ScheduledProcedureStepId, getProperty(ScheduledProcedureStepId));
        step.setProperty(Modality, getProperty(Modality));
        step.setProperty(Priority, getProperty(Priority));
        DataModelReplicationUtils.replicateDate(this, step, ObservationDateTime);
        DataModelReplicationUtils.replicateDate(this, step, CompletionDateTime);
        DataModelReplicationUtils.replicateDate(this, step, RequestedDateTime);
        return step;
    }

    /**
     * A step belongs to one procedure; it is set when the procedure adds it.
     */
    void setParentProcedure(TranscriptionistWorklistProcedure procedure) {
        // A second call throws even for the same procedure. That is why a step already added
        // cannot be added again or moved to another procedure.
        if (mParentProcedure != null) {
            throw new IllegalStateException("TranscriptionistWorklistProcedure parent already set!");
        }
        mParentProcedure = procedure;
    }

    /**
     * Null for a step that no procedure has added.
     */
    public TranscriptionistWorklistProcedure getRequestedProcedure() {
        return mParentProcedure;
    }

    public static class TranscriptionistProcedureStepProperty extends NamedModelProperty {
        /**
         * Package-private, so only this package can define step properties.
         */
        TranscriptionistProcedureStepProperty(Class propertyType, String propertyName, String displayName) {
            super(propertyType, propertyName, displayName);
        }

        /**
         * Delegates to NamedModelProperty, keyed by this class.
         */
        public static Collection<TranscriptionistProcedureStepProperty> getAll() {
            return NamedModelProperty.getAll(TranscriptionistProcedureStepProperty.class);
        }

        public static ModelProperty getByName(String name) {
            return getByName(TranscriptionistProcedureStepProperty.class, name);
        }
    }
}
