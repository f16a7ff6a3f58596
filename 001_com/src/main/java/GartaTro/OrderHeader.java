/*
 * Declares the summary fields of one order: study date, study date-time and dictated study date as
 * Calendar values, plus string fields for description, physicians, organization, modality, status
 * and keys. PacsKey, accession and requested procedure id are also present on Order, the type that
 * holds the full report text. ObjectFactory supplies OrderHeaderImpl as its implementation.
 */
package GartaTro;

public interface OrderHeader {

    public java.util.Calendar getStudyDate();

    public void setStudyDate(java.util.Calendar value);

    public java.lang.String getDescription();

    public void setDescription(java.lang.String value);

    public java.lang.String getReferringPhysician();

    public void setReferringPhysician(java.lang.String value);

    public java.lang.String getOrganization();

    public void setOrganization(java.lang.String value);

    public java.lang.String getPacsKey();

    public void setPacsKey(java.lang.String value);

    public java.util.Calendar getStudyDateTime();

    public void setStudyDateTime(java.util.Calendar value);

    public java.lang.String getStatus();

    public void setStatus(java.lang.String value);

    public java.lang.String getReportingMd();

    public void setReportingMd(java.lang.String value);

    public java.lang.String getRequestedProcedureId();

    public void setRequestedProcedureId(java.lang.String value);

    public java.lang.String getAccession();

    public void setAccession(java.lang.String value);

    public java.lang.String getModality();

    public void setModality(java.lang.String value);

    public java.util.Calendar getDictatedStudyDate();

    public void setDictatedStudyDate(java.util.Calendar value);

    /**
     * Status here is a plain string beside a separate status config key, not the StatusCode type.
     */
    public java.lang.String getStatusConfigKey();

    public void setStatusConfigKey(java.lang.String value);

}
