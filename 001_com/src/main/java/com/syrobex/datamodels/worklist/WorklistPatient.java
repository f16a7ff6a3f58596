/*
 * Holds a patient as a property map keyed by PatientProperty constants, each declared with no
 * display name. The typed getProperty casts the stored value to the key's declared type, which the
 * typed getters rely on, and replicate builds a new patient key by key.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ReplicableDataModel;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;
import java.util.Date;

public class WorklistPatient extends MapDataModel implements ReplicableDataModel {

	public static final PatientProperty<String> PatientId =
			new PatientProperty<>(String.class, "PatientId", null);
	public static final PatientProperty<WorklistPersonName> PatientName =
			new PatientProperty<>(WorklistPersonName.class, "PatientName", null);
	@Deprecated
	public static final PatientProperty<Date> DateOfBirth =
			new PatientProperty<>(Date.class, "DateOfBirth", null);
	public static final PatientProperty<String> DateOfBirthLiteral =
			new PatientProperty<>(String.class, "DateOfBirthLiteral", null);
	public static final PatientProperty<String> PatientSex =
			new PatientProperty<>(String.class, "PatientSex", null);
	public static final PatientProperty<String> PatientLocationDepartment =
			new PatientProperty<>(String.class, "PatientLocationDepartment", null);
	public static final PatientProperty<String> PatientClass =
			new PatientProperty<>(String.class, "PatientClass", null);
	public static final PatientProperty<String> PatientInsuranceType =
			new PatientProperty<>(String.class, "PatientInsuranceType", null);

	@Override
	public WorklistPatient replicate() {
		WorklistPatient copy = new WorklistPatient();
		copy.setProperty(PatientId, getProperty(PatientId));
		// PatientName is passed over as the same object, with no replicate call on it.
		copy.setProperty(PatientName, getProperty(PatientName));
		copy.setProperty(DateOfBirthLiteral, getProperty(DateOfBirthLiteral));
		copy.setProperty(PatientSex, getProperty(PatientSex));
		copy.setProperty(PatientLocationDepartment, getProperty(PatientLocationDepartment));
		copy.setProperty(PatientClass, getProperty(PatientClass));
		copy.setProperty(PatientInsuranceType, getProperty(PatientInsuranceType));

		// DateOfBirth is the only key handed to the date helper; DateOfBirthLiteral is a String
		// and is set directly above.
		DataModelReplicationUtils.replicateDate(this, copy, DateOfBirth);

		return copy;
	}

	@Override
	public Collection getProperties() {
		return PatientProperty.getAll();
	}

	/**
	 * The value comes back as the type the property declares.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getProperty(PatientProperty<T> property) throws IllegalArgumentException {
		// The cast is unchecked, so a stored value of another type fails only where the caller
		// uses it as T.
		return (T) super.getProperty(property);
	}

	public String getPatientId() {
		return getProperty(PatientId);
	}

	/**
	 * Throws a NullPointerException when PatientName is unset, since getFullName is called on the
	 * stored value directly.
	 */
	public String getFullName() {
		return getProperty(PatientName).getFullName();
	}

	/**
	 * A patient with id 123 gives "PID 123"; with no id set, string concatenation gives "PID
	 * null".
	 */
	public String toIdString() {
		return "PID " + getPatientId();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + toIdString() + "]";
	}
	
	/**
	 * T is the type of the property's values.
	 */
	public static class PatientProperty<T> extends NamedModelProperty {

		/**
		 * Package-private, so new patient keys can only be declared from this package.
		 */
		PatientProperty(Class type, String name, String displayName) {
			super(type, name, displayName);
		}

		public static Collection getAll() {
			return NamedModelProperty.getAll(PatientProperty.class);
		}

		public static ModelProperty getByName(String name) {
			return NamedModelProperty.getByName(PatientProperty.class, name);
		}
	}
}
