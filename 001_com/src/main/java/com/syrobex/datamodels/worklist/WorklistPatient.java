package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ReplicableDataModel;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;
import java.util.Date;

/**
 * Patient fields held as a property map; every property is created with a null display name.
 */
public class WorklistPatient extends MapDataModel implements ReplicableDataModel {

	public static final PatientProperty PatientId =
			new PatientProperty(String.class, "PatientId", null);
	public static final PatientProperty PatientName =
			new PatientProperty(WorklistPersonName.class, "PatientName", null);
	/**
	 * Still replicated so copies keep the value for callers that read it.
	 */
	@Deprecated
	public static final PatientProperty DateOfBirth =
			new PatientProperty(Date.class, "DateOfBirth", null);
	public static final PatientProperty DateOfBirthLiteral =
			new PatientProperty(String.class, "DateOfBirthLiteral", null);
	public static final PatientProperty PatientSex =
			new PatientProperty(String.class, "PatientSex", null);
	public static final PatientProperty PatientLocationDepartment =
			new PatientProperty(String.class, "PatientLocationDepartment", null);
	public static final PatientProperty PatientClass =
			new PatientProperty(String.class, "PatientClass", null);
	public static final PatientProperty PatientInsuranceType =
			new PatientProperty(String.class, "PatientInsuranceType", null);

	@Override
	public WorklistPatient replicate() {
		WorklistPatient copy = new WorklistPatient();
		copy.setProperty(PatientId, getProperty(PatientId));
		copy.setProperty(PatientName, getProperty(PatientName));
		copy.setProperty(DateOfBirthLiteral, getProperty(DateOfBirthLiteral));
		copy.setProperty(PatientSex, getProperty(PatientSex));
		copy.setProperty(PatientLocationDepartment, getProperty(PatientLocationDepartment));
		copy.setProperty(PatientClass, getProperty(PatientClass));
		copy.setProperty(PatientInsuranceType, getProperty(PatientInsuranceType));

		// DateOfBirth goes through replicateDate rather than a plain setProperty like the other
		// fields.
		DataModelReplicationUtils.replicateDate(this, copy, DateOfBirth);

		return copy;
	}

	@Override
	public Collection getProperties() {
		return PatientProperty.getAll();
	}

	public String getPatientId() {
		return (String)getProperty(PatientId);
	}

	public String getFullName() {
		// Throws NullPointerException when no patient name has been set.
		return ((WorklistPersonName)getProperty(PatientName)).getFullName();
	}

	public String toIdString() {
		// A missing id prints as "PID null".
		return "PID " + getPatientId();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + toIdString() + "]";
	}
	
	public static class PatientProperty extends NamedModelProperty {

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
