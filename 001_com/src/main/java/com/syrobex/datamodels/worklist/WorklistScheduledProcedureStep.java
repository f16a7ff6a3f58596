/*
 * Holds one scheduled procedure step as a property map keyed by ScheduledProcedureStepProperty
 * constants, and records the requested procedure that owns it. The parent link is set once, by
 * WorklistRequestedProcedure.addScheduledProcedureStep, and toIdString follows it upward to build
 * an ID path. replicate makes a parentless copy that another procedure can accept.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;
import java.util.Date;

public class WorklistScheduledProcedureStep extends MapDataModel {
	public static final WorklistScheduledProcedureStep.ScheduledProcedureStepProperty ScheduledProcedureStepId = new WorklistScheduledProcedureStep.ScheduledProcedureStepProperty(String.class, "ScheduledProcedureStepId", null);
	public static final WorklistScheduledProcedureStep.ScheduledProcedureStepProperty ScheduledProcedureStepPriority = new WorklistScheduledProcedureStep.ScheduledProcedureStepProperty(String.class, "ScheduledProcedureStepPriority", null);
	public static final WorklistScheduledProcedureStep.ScheduledProcedureStepProperty Modality = new WorklistScheduledProcedureStep.ScheduledProcedureStepProperty(String.class, "Modality", null);
	public static final WorklistScheduledProcedureStep.ScheduledProcedureStepProperty ObservationDateTime = new WorklistScheduledProcedureStep.ScheduledProcedureStepProperty(Date.class, "ObservationDateTime", null);
	public static final WorklistScheduledProcedureStep.ScheduledProcedureStepProperty CompletionDateTime = new WorklistScheduledProcedureStep.ScheduledProcedureStepProperty(Date.class, "CompletionDateTime", null);
	public static final WorklistScheduledProcedureStep.ScheduledProcedureStepProperty RequestedDateTime = new WorklistScheduledProcedureStep.ScheduledProcedureStepProperty(Date.class, "RequestedDateTime", null);
	/**
	 * Registered under "ScheduledProcedureStepStatus", not the field's name, so lookups by name
	 * must use that string.
	 */
	public static final WorklistScheduledProcedureStep.ScheduledProcedureStepProperty Hl7ScheduledProcedureStepStatus = new WorklistScheduledProcedureStep.ScheduledProcedureStepProperty(String.class, "ScheduledProcedureStepStatus", null);
	public static final WorklistScheduledProcedureStep.ScheduledProcedureStepProperty ComputedPatientAge = new WorklistScheduledProcedureStep.ScheduledProcedureStepProperty(Long.class, "ComputedPatientAge", null);
	/**
	 * Null until the step is added to a requested procedure; replicate never copies it.
	 */
	private WorklistRequestedProcedure mParentRequestedProcedure;

	/**
	 * Copies the ID, status, priority, modality and age as read, and hands the three dates to
	 * DataModelReplicationUtils. Leaving the parent unset is what lets addScheduledProcedureStep
	 * on another procedure accept the copy.
	 */
	public WorklistScheduledProcedureStep replicate() {
		WorklistScheduledProcedureStep newSps = new WorklistScheduledProcedureStep();
		newSps.setProperty(ScheduledProcedureStepId, this.getProperty(ScheduledProcedureStepId));
		newSps.setProperty(Hl7ScheduledProcedureStepStatus, this.getProperty(Hl7ScheduledProcedureStepStatus));
		newSps.setProperty(ScheduledProcedureStepPriority, this.getProperty(ScheduledProcedureStepPriority));
		newSps.setProperty(Modality, this.getProperty(Modality));
		newSps.setProperty(ComputedPatientAge, this.getProperty(ComputedPatientAge));
		DataModelReplicationUtils.replicateDate(this, newSps, ObservationDateTime);
		DataModelReplicationUtils.replicateDate(this, newSps, CompletionDateTime);
		DataModelReplicationUtils.replicateDate(this, newSps, RequestedDateTime);
		return newSps;
	}

	@Override
	public Collection getProperties() {
		return ScheduledProcedureStepProperty.getAll();
	}

	/**
	 * A non-String value stored under ScheduledProcedureStepId makes this cast throw
	 * ClassCastException.
	 */
	public String getScheduledProcedureStepId() {
		return (String)this.getProperty(ScheduledProcedureStepId);
	}

	/**
	 * A second call throws IllegalStateException, so a step cannot be added to a second procedure;
	 * replicate it instead.
	 */
	void setRequestedProcedureParent(WorklistRequestedProcedure parent) {
		if(this.mParentRequestedProcedure != null) {
			throw new IllegalStateException("RequestedProcedure parent already set!");
		} else {
			this.mParentRequestedProcedure = parent;
		}
	}

	/**
	 * Throws rather than returning null when the step belongs to no procedure.
	 */
	public WorklistRequestedProcedure getRequestedProcedure() {
		if(this.mParentRequestedProcedure == null) {
			throw new IllegalStateException("RequestedProcedure parent not set!");
		} else {
			return this.mParentRequestedProcedure;
		}
	}

	/**
	 * Reads the field so a detached step prints rather than throws: ID 7 gives "null, SPSID 7", or
	 * "null, RPID 42, SPSID 7" under procedure 42 with no order.
	 */
	public String toIdString() {
		String rpString = this.mParentRequestedProcedure == null?"null":this.getRequestedProcedure().toIdString();
		return rpString + ", SPSID " + this.getScheduledProcedureStepId();
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "[" + this.toIdString() + "]";
	}

	public static class ScheduledProcedureStepProperty extends NamedModelProperty {
		/**
		 * Not generic, so reads return Object and callers cast.
		 */
		ScheduledProcedureStepProperty(Class type, String propertyName, String displayName) {
			super(type, propertyName, displayName);
		}

		public static Collection getAll() {
			return NamedModelProperty.getAll(ScheduledProcedureStepProperty.class);
		}

		public static ModelProperty getByName(String propertyName) {
			return NamedModelProperty.getByName(ScheduledProcedureStepProperty.class, propertyName);
		}
	}
}
