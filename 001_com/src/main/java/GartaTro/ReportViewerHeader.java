/*
 * Declares the header part of a document: the patient, the order header list, and boolean flags
 * for IHE mode and impression alert support.
 */
package GartaTro;

public interface ReportViewerHeader {

    public boolean isImpressionAlertFeatureSupported();

    public void setImpressionAlertFeatureSupported(boolean value);

    public Patient getPatient();

    public void setPatient(Patient value);

    public boolean isIheMode();

    public void setIheMode(boolean value);

    public OrderHeaderList getOrderHeaderList();

    public void setOrderHeaderList(OrderHeaderList value);

}
