package DataModels.PatientModels;

import DateUtilities.DateUtilities;

import java.util.Date;

/**
 * A patient as the server describes one: identifier, name, sex and date of birth (a DICOM date).
 */
public class Patient
{
	private String mPatientId;
	private String mPatientName;
	private String mPatientSex;
	private String mPatientBirthDate;

	public String getPatientId()
	{
		return mPatientId;
	}

	public void setPatientId(String patientId)
	{
		mPatientId = patientId;
	}

	public String getPatientName()
	{
		return mPatientName;
	}

	public void setPatientName(String patientName)
	{
		mPatientName = patientName;
	}

	public String getPatientSex()
	{
		return mPatientSex;
	}

	public void setPatientSex(String patientSex)
	{
		mPatientSex = patientSex;
	}

	public String getPatientBirthDate()
	{
		return mPatientBirthDate;
	}

	/**
	 * @param patientBirthDate a DICOM date, yyyyMMdd.
	 */
	public void setPatientBirthDate(String patientBirthDate)
	{
		mPatientBirthDate = patientBirthDate;
	}

	/**
	 * Returns the date of birth, or null when it is missing or cannot be read.
	 */
	public Date getPatientBirthDateTime()
	{
		return DateUtilities.getDate(mPatientBirthDate);
	}
}
