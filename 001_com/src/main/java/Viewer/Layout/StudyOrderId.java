/*
 * An order identity made of a normalized patient ID and accession number, with the study instance
 * UID used only when either ID is blank. Equality, hashing and toString all switch on that case.
 * When both IDs are present, orders compare by patient ID and accession number against any
 * OrderId. When an ID is missing, an order matches only another StudyOrderId that also misses an
 * ID and has the same UID.
 */
package Viewer.Layout;

import MelvaVo.Study2;

import StringUtilities.StringCheck;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.worklist.integration.OrderId;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class StudyOrderId implements OrderId
{
	private final String patientId;
	private final String accessionNumber;
	private final String studyInstanceUid;

	/**
	 * Creates a StudyOrderId with the patient ID, accession number and study instance UID found
	 * in the given series header.
	 *
	 * @param seriesHeader containing a patient ID and accession number.
	 */
	public StudyOrderId(SeriesHeader seriesHeader)
	{
		this(seriesHeader.getPatientId(), seriesHeader.getStudyAccessionNumber(),
			seriesHeader.getStudyInstanceUid());
	}

	public StudyOrderId(Study2 study)
	{
		this(study.getPatient().getPatientId(), study.getAccessionNumber(),
			study.getStudyUid());
	}

	public StudyOrderId(String patientId, String accessionNumber, String studyInstanceUid)
	{
		// IDs are trimmed, upper-cased, and null becomes an empty ID, so " ab12 " and "AB12" give
		// the same order; the UID is kept exactly as given.
		this.patientId = OrderIdUtilities.normalizeId(patientId);
		this.accessionNumber = OrderIdUtilities.normalizeId(accessionNumber);
		this.studyInstanceUid = studyInstanceUid;
	}

	/**
	 * An order known only by its study: with no patient ID or accession number it is identified by
	 * the study instance UID alone.
	 */
	public StudyOrderId(String studyInstanceUid)
	{
		this("", "", studyInstanceUid);
	}

	public StudyOrderId(String patient, String accession)
	{
		this(patient, accession, "");
	}

	@Override
	public String getPatientId()
	{
		return patientId;
	}

	@Override
	public String getAccessionNumber()
	{
		return accessionNumber;
	}

	public String getStudyInstanceUid()
	{
		return studyInstanceUid;
	}

	@Override
	public boolean equals(Object object)
	{
		if (!(object instanceof OrderId))
		{
			return false;
		}
		OrderId other = (OrderId)object;
		// This order's own state picks the rule. If this order is complete, the other order's UID
		// is ignored, so it equals any OrderId with the same two IDs.
		if (hasMissingIdentifiers())
		{
			return (other instanceof StudyOrderId)
				&&  ((StudyOrderId)other).hasMissingIdentifiers()
				&&  (studyInstanceUid.equals(((StudyOrderId)other).studyInstanceUid));
		}
		return patientId.equals(other.getPatientId())
			&&  accessionNumber.equals(other.getAccessionNumber());
	}

	@Override
	public int hashCode()
	{
		// The hash follows the same split as equals, so equal orders hash alike.
		HashCodeBuilder builder = new HashCodeBuilder(665,527);
		if (hasMissingIdentifiers())
		{
			return builder.append(studyInstanceUid).toHashCode();
		}
		else
		{
			return builder.append(accessionNumber)
				.append(patientId)
				.toHashCode();
		}
	}
	
	@Override
	public String toString()
	{
		ToStringBuilder builder = new ToStringBuilder(this);

		if (hasMissingIdentifiers())
		{
			builder.append("Study Instance UID", studyInstanceUid);
		}
		else
		{
			builder.append("Patient ID", patientId)
				.append("Accession Number", accessionNumber);
		}

		return builder.toString();
	}

	private boolean hasMissingIdentifiers()
	{
		// A blank in either ID switches to UID identity: an order with patient ID "P1" and a blank
		// accession number is matched by its UID alone.
		return StringCheck.isStringBlank(accessionNumber)
			|| StringCheck.isStringBlank(patientId);
	}
}
