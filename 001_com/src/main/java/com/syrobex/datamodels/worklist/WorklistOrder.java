/*
 * Holds an order as a property map keyed by OrderProperty constants, with requested procedures
 * kept apart in an insertion-ordered map keyed by each procedure's RequestedProcedureId. Both
 * generic accessors route through the typed getProperty and setProperty overloads, which treat
 * RequestedProcedureList and ImpressionListSize specially: the first reads and writes the
 * procedure map, and the second is computed from ImpressionList on each read. Adding a procedure
 * also points that procedure back at this order as its parent. replicate builds a new order key by
 * key, replicating nested models and collections and re-adding a replica of each procedure.
 */
package com.syrobex.datamodels.worklist;

import DataStructures.CollectionUtilities;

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

public class WorklistOrder extends MapDataModel implements ReplicableDataModel {

	public static final OrderProperty<String> AccessionNumber =
			new OrderProperty<>(String.class, "AccessionNumber", "Accession Number");
	public static final OrderProperty<String> OrganizationCode =
			new OrderProperty<>(String.class, "OrganizationCode", "Organization Code");
	public static final OrderProperty<String> EnteringOrganization =
			new OrderProperty<>(String.class, "EnteringOrganization", "Entering Organization");
	public static final OrderProperty<WorklistPersonName> ReferringDoctor =
			new OrderProperty<>(WorklistPersonName.class, "ReferringDoctor", "Referring Doctor");
	public static final OrderProperty<String> ReferringDoctorId =
			new OrderProperty<>(String.class, "ReferringDoctorId", "Referring Doctor ID");
	public static final OrderProperty<String> FillerOrderNumber =
			new OrderProperty<>(String.class, "FillerOrderNumber", "Filler Order Number");
	public static final OrderProperty<String> VisitNumber =
			new OrderProperty<>(String.class, "VisitNumber", "Visit Number");
	public static final OrderProperty<String> ComputedOrderStatus =
			new OrderProperty<>(String.class, "ComputedOrderStatus", "Computed Order Status");
	public static final OrderProperty<String> Hl7ComputedOrderStatus =
			new OrderProperty<>(String.class, "Hl7ComputedOrderStatus", "HL7 Computed Order Status");
	public static final OrderProperty<WorklistPatient> Patient =
			new OrderProperty<>(WorklistPatient.class, "Patient", "Patient");
	/**
	 * Collection.class is the runtime type because generic types are erased; these values live in
	 * mRequestedProcedureMap, not in the property map.
	 */
	public static final OrderProperty<Collection<WorklistRequestedProcedure>> RequestedProcedureList =
			new OrderProperty<>(Collection.class, "RequestedProcedureList", "Requested Procedures");
	public static final OrderProperty<WorklistReport> Report =
			new OrderProperty<>(WorklistReport.class, "Report", "Report");
	public static final OrderProperty<Collection<WorklistImpression>> ImpressionList =
			new OrderProperty<>(Collection.class, "ImpressionList", "Impression List");
	/**
	 * Derived on read from the size of ImpressionList; a value written through setProperty is
	 * stored, but getProperty never returns it.
	 */
	public static final OrderProperty<Integer> ImpressionListSize =
			new OrderProperty<>(Integer.class, "ImpressionListSize", "Impression List Size");
	public static final OrderProperty<Date> PreliminaryDueInDate =
			new OrderProperty<>(Date.class, "PreliminaryDueInDate", "Preliminary Due In Date");
	@Deprecated
	public static final OrderProperty<Collection> ReadingGroups =
			new OrderProperty<>(Collection.class, "ReadingGroups", "Reading Groups");
	public static final OrderProperty<String> SiteCode =
			new OrderProperty<>(String.class, "SiteCode", "Site Code");
	public static final OrderProperty<String> ReferringDoctorPhoneNumber =
			new OrderProperty<>(String.class, "ReferringDoctorPhoneNumber", "Referring Doctor Phone Number");

	@Deprecated
	public static final OrderProperty<Collection> OrderSpecialtyList =
			new OrderProperty<>(Collection.class, "OrderSpecialtyList", "Order Specialty List");

	@Deprecated
	public static final OrderProperty<Collection> BodyPartList =
			new OrderProperty<>(Collection.class, "BodyPartList", "Body Part List");

	public static final OrderProperty<String> NormalizedPriority = 
			new OrderProperty<>(String.class, "NormalizedPriority", "Normalized Priority");

	public static final OrderProperty<String> AccessionNumberPostFix =
			new OrderProperty<>(String.class, "AccessionNumberPostFix", "Accession Number Post Fix");

	public static final OrderProperty<Integer> OrderRemoteImageCount =
			new OrderProperty<>(Integer.class, "OrderRemoteImageCount", "Image forthe Order");
	
	public static final OrderProperty<String> AssigneeId =
			new OrderProperty<>(String.class, "AssigneeId", "Assignee ID");
	
	public static final OrderProperty<WorklistPersonName> Assignee =
			new OrderProperty<>(WorklistPersonName.class, "Assignee", "Assignee");
	
	/**
	 * Keyed by RequestedProcedureId in insertion order; a second procedure with the same id
	 * replaces the first in place and keeps the first one's position.
	 */
	private LinkedHashMap mRequestedProcedureMap = new LinkedHashMap();

	public WorklistOrder() {
		super();
		// Start ImpressionList empty so ImpressionListSize reads 0 from a real list rather than
		// through the null case.
		setProperty(ImpressionList, new ArrayList());
		//Need to keep these lists around to handle deprecations
		setProperty(ReadingGroups, new ArrayList());
		setProperty(BodyPartList, new ArrayList());
		setProperty(OrderSpecialtyList, new ArrayList());
	}
	
	@Override
	public WorklistOrder replicate() {
		WorklistOrder copy = new WorklistOrder();
		copy.setProperty(AccessionNumber, getProperty(AccessionNumber));
		copy.setProperty(OrganizationCode, getProperty(OrganizationCode));
		copy.setProperty(EnteringOrganization, getProperty(EnteringOrganization));
		copy.setProperty(ReferringDoctor, getProperty(ReferringDoctor));
		copy.setProperty(ReferringDoctorId, getProperty(ReferringDoctorId));
		copy.setProperty(FillerOrderNumber, getProperty(FillerOrderNumber));
		copy.setProperty(VisitNumber, getProperty(VisitNumber));
		copy.setProperty(ComputedOrderStatus, getProperty(ComputedOrderStatus));
		copy.setProperty(Hl7ComputedOrderStatus, getProperty(Hl7ComputedOrderStatus));
		copy.setProperty(SiteCode, getProperty(SiteCode));
		copy.setProperty(ReferringDoctorPhoneNumber, getProperty(ReferringDoctorPhoneNumber));
		copy.setProperty(NormalizedPriority, getProperty(NormalizedPriority));
		copy.setProperty(OrderRemoteImageCount, getProperty(OrderRemoteImageCount));
		copy.setProperty(AccessionNumberPostFix, getProperty(AccessionNumberPostFix));
		copy.setProperty(AssigneeId, getProperty(AssigneeId));
		copy.setProperty(Assignee, getProperty(Assignee));
		// These OrderProperty keys are declared in WorklistOrderExternalProperties but are stored
		// in this order's map, so they are copied here like the built-in ones.
		copy.setProperty(WorklistOrderExternalProperties.AssignedLocation, getProperty(WorklistOrderExternalProperties.AssignedLocation));		
		copy.setProperty(WorklistOrderExternalProperties.SuggestedLocation, getProperty(WorklistOrderExternalProperties.SuggestedLocation));
		copy.setProperty(WorklistOrderExternalProperties.SuggestedAssigneeId, getProperty(WorklistOrderExternalProperties.SuggestedAssigneeId));		
		copy.setProperty(WorklistOrderExternalProperties.AssignmentCount, getProperty(WorklistOrderExternalProperties.AssignmentCount));		


		// From here on, values go through DataModelReplicationUtils helpers rather than a direct
		// set; ImpressionListSize is not copied because it is computed from the copied
		// ImpressionList.
		DataModelReplicationUtils.replicateDate(this, copy, PreliminaryDueInDate);

		DataModelReplicationUtils.replicateReplicableProperty(this, copy, Patient);
		DataModelReplicationUtils.replicateReplicableProperty(this, copy, Report);

		DataModelReplicationUtils.replicateReplicableDataModelCollection(this, copy, ImpressionList);
		DataModelReplicationUtils.replicateList(this, copy, ReadingGroups);
		DataModelReplicationUtils.replicateList(this, copy, OrderSpecialtyList);
		DataModelReplicationUtils.replicateList(this, copy, BodyPartList);
		// Requested procedures are outside the property map, so they need their own pass.
		replicateRequestedProcedureList(copy);

		return copy;
	}

	/**
	 * Adds a replica of each procedure, in order, to the copy, which makes the copy the replica's
	 * parent; the originals keep this order as their parent.
	 */
	private void replicateRequestedProcedureList(WorklistOrder copy) {
		for (Iterator iter = getRequestedProcedures().iterator(); iter.hasNext();) {
			WorklistRequestedProcedure requestedProcedure = (WorklistRequestedProcedure) iter.next();
			copy.addRequestedProcedure(requestedProcedure.replicate());
		}
	}

	@Override
	public Collection getProperties() {
		return OrderProperty.getAll();
	}

	/**
	 * The value comes back as the type the property declares.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getProperty(OrderProperty<T> name) throws IllegalArgumentException {
		// A new list of the procedures in insertion order, so adding to or removing from it leaves
		// this order's procedures unchanged.
		if (name == RequestedProcedureList) {
			return (T) new ArrayList(mRequestedProcedureMap.values());
		} else if (name == ImpressionListSize) {
			// With three impressions stored this yields 3; if ImpressionList was set to null it
			// yields 0.
			Collection impressions = (Collection) super.getProperty(ImpressionList);
			return (T) Integer.valueOf(impressions == null ? 0 : impressions.size());
		} else {
			// The explicit super call reaches MapDataModel's lookup; a plain getProperty call here
			// would come back through the ModelProperty overload and recurse.
			return (T) super.getProperty(name);
		}
	}

	public void setProperty(OrderProperty name, Object value) throws IllegalArgumentException {
		// Replaces all requested procedures; the value must be a non-null collection holding only
		// WorklistRequestedProcedure elements, or the iteration or the cast throws.
		if (name == RequestedProcedureList) {
			setRequestedProcedures((Collection) value);
		} else {
			super.setProperty(name, value);
		}
	}
	
	/**
	 * A procedure whose RequestedProcedureId is already present replaces the earlier one under
	 * that key, and either way its parent is set to this order.
	 */
	public void addRequestedProcedure(WorklistRequestedProcedure requestedProcedure) {
		mRequestedProcedureMap.put(requestedProcedure.getProperty(WorklistRequestedProcedure.RequestedProcedureId),
				requestedProcedure);
		requestedProcedure.setWorklistOrderParent(this);
	}

	private void setRequestedProcedures(Collection requestedProcedures) {
		// Clearing first makes this a full replacement rather than a merge.
		mRequestedProcedureMap.clear();
		for (Iterator iter = requestedProcedures.iterator(); iter.hasNext();) {
			WorklistRequestedProcedure pr = (WorklistRequestedProcedure) iter.next();
			addRequestedProcedure(pr);
		}
	}

	public WorklistPatient getPatient() {
		return getProperty(Patient);
	}

	public WorklistRequestedProcedure getRequestedProcedure(String id) {
		return (WorklistRequestedProcedure) mRequestedProcedureMap.get(id);
	}

	public Collection<WorklistRequestedProcedure> getRequestedProcedures() {
		return (Collection) getProperty(RequestedProcedureList);
	}

	/**
	 * Applies the ScheduledProcedureStepList transformer to each requested procedure and flattens
	 * the collected results into one collection.
	 */
	public Collection getScheduledProcedures() {
		return CollectionUtilities.flatten(
				CollectionUtilities.collect(
						getRequestedProcedures(),
						WorklistRequestedProcedure.ScheduledProcedureStepList.asTransformer()));
	}

	public String getAccessionNumber() {
		return getProperty(AccessionNumber);
	}
	
	public String getAccessionNumberPostFix() {
		return getProperty(AccessionNumberPostFix);
	}
	
	/**
	 * With patient id 123 and accession A9 this gives "PID 123, Acc# A9"; with no patient the
	 * first part is the text null.
	 */
	public String toIdString() {
		WorklistPatient patient = getPatient();
		return (patient == null ? "null" : patient.toIdString()) + ", Acc# " + getAccessionNumber();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + toIdString() + "]";
	}
	
	/**
	 * T is the type of the property's values.
	 */
	public static class OrderProperty<T> extends NamedModelProperty {

		/**
		 * Package-private, which lets WorklistOrderExternalProperties in the same package declare
		 * further order keys.
		 */
		OrderProperty(Class type, String name, String displayName) {
			super(type, name, displayName);
		}

		public static Collection getAll() {
			return NamedModelProperty.getAll(OrderProperty.class);
		}

		public static ModelProperty getByName(String name) {
			return NamedModelProperty.getByName(OrderProperty.class, name);
		}
	}

	/**
	 * Sends generic callers to the OrderProperty overload so the special cases apply to them too;
	 * a key of another property class fails the cast with a ClassCastException.
	 */
	@Override
	public Object getProperty(ModelProperty name) throws IllegalArgumentException {
		return getProperty((OrderProperty) name);
	}
	
	/**
	 * Same routing for writes, so a generic write of RequestedProcedureList fills the procedure
	 * map.
	 */
	@Override
	public void setProperty(ModelProperty name, Object value) throws IllegalArgumentException {
		setProperty((OrderProperty) name, value);
	}
}
