/*
 * Declares the data of one order as string properties with getters and setters, among them
 * accession, report text, impression and history; the PACS key and requested procedure id also
 * appear on OrderHeader.
 */
package GartaTro;

public interface Order {

    public java.lang.String getPacsKey();

    public void setPacsKey(java.lang.String value);

    public java.lang.String getImpression();

    public void setImpression(java.lang.String value);

    public java.lang.String getRequestedProcedureId();

    public void setRequestedProcedureId(java.lang.String value);

    public java.lang.String getHistory();

    public void setHistory(java.lang.String value);

    public java.lang.String getReport();

    public void setReport(java.lang.String value);

    public java.lang.String getAccession();

    public void setAccession(java.lang.String value);

}
