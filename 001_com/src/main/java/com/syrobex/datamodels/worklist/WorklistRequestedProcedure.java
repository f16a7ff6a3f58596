/*
 * Holds one requested procedure of a worklist order as a property map, keyed by the typed
 * RequestedProcedureProperty constants, and keeps its scheduled procedure steps apart in an
 * ID-keyed, insertion-ordered map. The ModelProperty overloads of getProperty and setProperty cast
 * and call the typed versions. Those send the step list to the map and the audio list to a copying
 * setter, and pass every other property to MapDataModel. Steps added here get this procedure as
 * their parent, and the procedure gets its order parent once; the id strings walk these links
 * upward. replicate builds a copy with replicated steps and no order parent.
 */
package com.syrobex.datamodels.worklist;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ReplicableDataModel;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorklistRequestedProcedure extends MapDataModel implements ReplicableDataModel {
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<String> RequestedProcedureId = new WorklistRequestedProcedure.RequestedProcedureProperty<>(String.class, "RequestedProcedureId", null);
	@Deprecated
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<Integer> RemoteImageCount = new WorklistRequestedProcedure.RequestedProcedureProperty<>(Integer.class, "RemoteImageCount", null);
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<String> LockState = new WorklistRequestedProcedure.RequestedProcedureProperty<>(String.class, "LockState", null);
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<WorklistUser> LockOwner = new WorklistRequestedProcedure.RequestedProcedureProperty<>(WorklistUser.class, "LockOwner", null);
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<String> Hl7ComputedProcedureStatus = new WorklistRequestedProcedure.RequestedProcedureProperty<>(String.class, "Hl7ComputedProcedureStatus", null);
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<Collection<WorklistAudioInfo>> AudioInfoList = new WorklistRequestedProcedure.RequestedProcedureProperty<>(Collection.class, "AudioInfoList", null);
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<Collection<WorklistScheduledProcedureStep>> ScheduledProcedureStepList = new WorklistRequestedProcedure.RequestedProcedureProperty<>(Collection.class, "ScheduledProcedureStepList", null);
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<WorklistPersonName> ReportingDoctor = new WorklistRequestedProcedure.RequestedProcedureProperty<>(WorklistPersonName.class, "ReportingDoctor", "Reporting Doctor");
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<String> ReportingDoctorId = new WorklistRequestedProcedure.RequestedProcedureProperty<>(String.class, "ReportingDoctorId", "Reporting Doctor ID");
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<Date> DictationDate = new WorklistRequestedProcedure.RequestedProcedureProperty<>(Date.class, "DictationDate", "Dictation Date");
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<String> RelevantClinicalInformation = new WorklistRequestedProcedure.RequestedProcedureProperty<>(String.class, "RelevantClinicalInformation", "Relevant Clinical Information");
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<String> StudyDescription = new WorklistRequestedProcedure.RequestedProcedureProperty<>(String.class, "StudyDescription", "Study Description");
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<String> ReasonForStudy = new WorklistRequestedProcedure.RequestedProcedureProperty<>(String.class, "ReasonForStudy", "Reason for Study");
	@Deprecated
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<Collection> SpecialtyList = new WorklistRequestedProcedure.RequestedProcedureProperty<>(Collection.class, "SpecialtyList", "Specialty List");
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<String> DicomModalityWorklistBin = new WorklistRequestedProcedure.RequestedProcedureProperty<>(String.class, "DicomModalityWorklistBin", "DICOM Modality Worklist Bin");
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<String> NormalizedProcedureCode = new WorklistRequestedProcedure.RequestedProcedureProperty<>(String.class, "NormalizedProcedureCode", "Normalized Procedure Code");
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<String> NormalizedProcedureDescription = new WorklistRequestedProcedure.RequestedProcedureProperty<>(String.class, "NormalizedProcedureDescription", "Normalized Procedure Description");
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<String> NormalizedModality = new WorklistRequestedProcedure.RequestedProcedureProperty<>(String.class, "NormalizedModality", "Normalized Modality");
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<Collection> ProcedureBodyPartList = new WorklistRequestedProcedure.RequestedProcedureProperty<>(Collection.class, "ProcedureBodyPartList", "Procedure Bod yPar tList");
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<String> Details = new WorklistRequestedProcedure.RequestedProcedureProperty<>(String.class, "Details", "Details");
	public static final WorklistRequestedProcedure.RequestedProcedureProperty<String> ProcedureReadingGroup = new WorklistRequestedProcedure.RequestedProcedureProperty<>(String.class, "ProcedureReadingGroup", "Procedure ReadingGroup");
	public static final String LOCK_STATE_DICTATABLE = "dictatable";
	public static final String LOCK_STATE_DICTATE_RESERVED = "dictate-reserved";
	public static final String LOCK_STATE_DICTATING = "dictate-locked";
	public static final String LOCK_STATE_DICTATE_PARKED = "dictate-parked";
	public static final String LOCK_STATE_DICTATED = "dictated";
	public static final String LOCK_STATE_TRANSCRIBING = "transcribe-locked";
	public static final String LOCK_STATE_TRANSCRIBED = "transcribed";
	public static final String LOCK_STATE_ADDENDING = "addending";
	public static final String LOCK_STATE_ADDENDUM_PARKED = "addendum-parked";
	/**
	 * Steps keyed by their ScheduledProcedureStepId, in the order they were added, which is the
	 * order getScheduledProcedureSteps returns. A second step with the same ID replaces the first
	 * value but keeps the first one's position.
	 */
	private Map mScheduledProcedureStepMap;
	/**
	 * Set at most once by setWorklistOrderParent; null until then, and replicate never copies it.
	 */
	private WorklistOrder mParentWorklistOrder;

	/**
	 * Starts with empty audio, specialty and body-part lists, so that replicateSpecialtyList has a
	 * list to copy instead of handing null to the ArrayList constructor. The AudioInfoList call
	 * goes through setAudioInfoList, which stores a copy.
	 */
	public WorklistRequestedProcedure() {
		this.setProperty(AudioInfoList, new ArrayList());
		this.setProperty(SpecialtyList, new ArrayList());
		// Created after the property calls above, none of which touch it; setting
		// ScheduledProcedureStepList before this line would throw NullPointerException on the map.
		this.mScheduledProcedureStepMap = new LinkedHashMap();
		this.setProperty(ProcedureBodyPartList, new ArrayList());
	}

	/**
	 * Plain values are passed straight from getProperty to setProperty with no copying here. The
	 * specialty list and the steps get new containers in the helpers below, and the audio list,
	 * dictation date and body-part list go to DataModelReplicationUtils. The copy's toIdString
	 * starts with "null" until it is given an order.
	 */
	@Override
	public WorklistRequestedProcedure replicate() {
		WorklistRequestedProcedure rp = new WorklistRequestedProcedure();
		rp.setProperty(RequestedProcedureId, this.getProperty(RequestedProcedureId));
		rp.setProperty(RemoteImageCount, this.getProperty(RemoteImageCount));
		rp.setProperty(LockState, this.getProperty(LockState));
		rp.setProperty(LockOwner, this.getProperty(LockOwner));
		rp.setProperty(Hl7ComputedProcedureStatus, this.getProperty(Hl7ComputedProcedureStatus));
		rp.setProperty(ReportingDoctor, this.getProperty(ReportingDoctor));
		rp.setProperty(ReportingDoctorId, this.getProperty(ReportingDoctorId));
		rp.setProperty(RelevantClinicalInformation, this.getProperty(RelevantClinicalInformation));
		rp.setProperty(StudyDescription, this.getProperty(StudyDescription));
		rp.setProperty(ReasonForStudy, this.getProperty(ReasonForStudy));
		rp.setProperty(DicomModalityWorklistBin, this.getProperty(DicomModalityWorklistBin));
		this.replicateSpecialtyList(rp);
		// Steps must be replicated, not shared: adding the originals to rp would throw, because
		// their parent is already this procedure.
		this.replicateScheduledProcedureSteps(rp);
		DataModelReplicationUtils.replicateReplicableDataModelCollection(this, rp, AudioInfoList);
		DataModelReplicationUtils.replicateDate(this, rp, DictationDate);
		rp.setProperty(NormalizedProcedureCode, this.getProperty(NormalizedProcedureCode));
		rp.setProperty(NormalizedProcedureDescription, this.getProperty(NormalizedProcedureDescription));
		rp.setProperty(NormalizedModality, this.getProperty(NormalizedModality));
		DataModelReplicationUtils.replicateList(this, rp, ProcedureBodyPartList);
		rp.setProperty(Details, this.getProperty(Details));
		rp.setProperty(ProcedureReadingGroup, this.getProperty(ProcedureReadingGroup));
		return rp;
	}

	/**
	 * Walks a snapshot of this procedure's steps and adds a parentless replica of each, so rp ends
	 * up with the same IDs in the same order, each step naming rp as parent.
	 */
	private void replicateScheduledProcedureSteps(WorklistRequestedProcedure rp) {
		Iterator it = this.getScheduledProcedureSteps().iterator();

		while(it.hasNext()) {
			WorklistScheduledProcedureStep sps = (WorklistScheduledProcedureStep)it.next();
			rp.addScheduledProcedureStep(sps.replicate());
		}

	}

	/**
	 * Gives rp a new ArrayList with the same entries rather than this procedure's list object.
	 */
	private void replicateSpecialtyList(WorklistRequestedProcedure rp) {
		List specList = new ArrayList(this.getProperty(SpecialtyList));
		rp.setProperty(SpecialtyList, specList);
	}

	@Override
	public Collection getProperties() {
		return RequestedProcedureProperty.getAll();
	}

	/**
	 * ScheduledProcedureStepList is answered with a new ArrayList of the map's values on each
	 * call, so editing the result adds or removes no steps. Other properties are read through
	 * super because the ModelProperty overload calls back into this method and would recurse
	 * without end.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getProperty(WorklistRequestedProcedure.RequestedProcedureProperty<T> property) throws IllegalArgumentException {
		return (T) (property == ScheduledProcedureStepList?new ArrayList(this.mScheduledProcedureStepMap.values()):super.getProperty(property));
	}

	/**
	 * A value that is not a Collection for either list property throws ClassCastException. Other
	 * properties go to super for the same no-recursion reason as in getProperty.
	 */
	public void setProperty(WorklistRequestedProcedure.RequestedProcedureProperty property, Object value) throws IllegalArgumentException {
		if(property == ScheduledProcedureStepList) {
			this.setScheduledProcedureSteps((Collection)value);
		} else if(property == AudioInfoList) {
			this.setAudioInfoList((Collection)value);
		} else {
			super.setProperty(property, value);
		}

	}

	/**
	 * The ID must be a String or the cast throws ClassCastException. setRequestedProcedureParent
	 * throws IllegalStateException if the step already has a parent, including when the same step
	 * object is added twice.
	 */
	public void addScheduledProcedureStep(WorklistScheduledProcedureStep scheduledProcedureStep) {
		this.mScheduledProcedureStepMap.put((String)scheduledProcedureStep.getProperty(WorklistScheduledProcedureStep.ScheduledProcedureStepId), scheduledProcedureStep);
		scheduledProcedureStep.setRequestedProcedureParent(this);
	}

	/**
	 * Clears the map, then adds the steps in iteration order. Passing the list from
	 * getScheduledProcedureSteps throws IllegalStateException because those steps already have
	 * this procedure as parent; pass replicated steps instead.
	 */
	private void setScheduledProcedureSteps(Collection scheduledProcedureSteps) {
		this.mScheduledProcedureStepMap.clear();
		Iterator it = scheduledProcedureSteps.iterator();

		while(it.hasNext()) {
			WorklistScheduledProcedureStep scheduledProcedureStep = (WorklistScheduledProcedureStep)it.next();
			this.addScheduledProcedureStep(scheduledProcedureStep);
		}

	}

	/**
	 * Stores a new ArrayList, so later changes to the caller's collection do not reach this
	 * procedure. It writes through super because setProperty(AudioInfoList) calls this method. A
	 * null argument throws NullPointerException.
	 */
	public void setAudioInfoList(Collection audioInfoList) {
		super.setProperty(AudioInfoList, new ArrayList(audioInfoList));
	}

	/**
	 * Returns null when no step with that ID has been added.
	 */
	public WorklistScheduledProcedureStep getScheduledProcedureStep(String id) {
		return (WorklistScheduledProcedureStep)this.mScheduledProcedureStepMap.get(id);
	}

	public Collection<WorklistScheduledProcedureStep> getScheduledProcedureSteps() {
		return (Collection)this.getProperty(ScheduledProcedureStepList);
	}

	public String getRequestedProcedureId() {
		return this.getProperty(RequestedProcedureId);
	}

	/**
	 * A second call throws IllegalStateException whatever the argument; a first call with null
	 * leaves the link unset.
	 */
	void setWorklistOrderParent(WorklistOrder parent) {
		if(this.mParentWorklistOrder != null) {
			throw new IllegalStateException("Order parent already set!");
		} else {
			this.mParentWorklistOrder = parent;
		}
	}

	public WorklistOrder getWorklistOrder() {
		if(this.mParentWorklistOrder == null) {
			throw new IllegalStateException("Order parent not set!");
		} else {
			return this.mParentWorklistOrder;
		}
	}

	/**
	 * Reads the field directly so a procedure with no order prints rather than throws: ID 42 gives
	 * "null, RPID 42", and an attached one is prefixed by its order's toIdString.
	 */
	public String toIdString() {
		String orderString = this.mParentWorklistOrder == null?"null":this.getWorklistOrder().toIdString();
		return orderString + ", RPID " + this.getRequestedProcedureId();
	}

	/**
	 * Each attribute gets its own line, starting with a newline and four spaces; null values print
	 * as "null", and body parts are joined with commas.
	 */
	public String logStudyClassifierAttributes() {
		StringBuilder buff = new StringBuilder();
		buff.append("\n    Normalized procedure code = " + this.getProperty(NormalizedProcedureCode));
		buff.append("\n    Normalized modality = " + this.getProperty(NormalizedModality));
		Collection bodyParts = this.getProperty(ProcedureBodyPartList);
		String bodyPartsStr = bodyParts == null?"null":StringJoin.collectionJoin(bodyParts, ",");
		buff.append("\n    Body Parts = " + bodyPartsStr);
		buff.append("\n    Details = " + this.getProperty(Details));
		return buff.toString();
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "[" + this.toIdString() + "]";
	}

	/**
	 * A property of another model type throws ClassCastException here.
	 */
	@Override
	public Object getProperty(ModelProperty property) throws IllegalArgumentException {
		return this.getProperty((WorklistRequestedProcedure.RequestedProcedureProperty)property);
	}

	@Override
	public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
		this.setProperty((WorklistRequestedProcedure.RequestedProcedureProperty)property, value);
	}

	/**
	 * T is the type of the property's values.
	 */
	public static class RequestedProcedureProperty<T> extends NamedModelProperty {
		/**
		 * Package-private, so only this package creates constants; the raw class is passed, such
		 * as Collection.class for the collection properties.
		 */
		RequestedProcedureProperty(Class type, String propertyName, String displayName) {
			super(type, propertyName, displayName);
		}

		public static Collection getAll() {
			return NamedModelProperty.getAll(RequestedProcedureProperty.class);
		}

		/**
		 * Looks up a constant by its propertyName string, such as "StudyDescription".
		 */
		public static ModelProperty getByName(String propertyName) {
			return NamedModelProperty.getByName(RequestedProcedureProperty.class, propertyName);
		}
	}
}
