/*
 * Declares the content of the top-level document: status, schema major and minor version numbers,
 * the header and the order list.
 */
package GartaTro;

public interface ReportViewer {

    public Status getStatus();

    public void setStatus(Status value);

    public int getSchemaVersionMajor();

    public void setSchemaVersionMajor(int value);

    public OrderList getOrderList();

    public void setOrderList(OrderList value);

    public ReportViewerHeader getReportViewerHeader();

    public void setReportViewerHeader(ReportViewerHeader value);

    public int getSchemaVersionMinor();

    public void setSchemaVersionMinor(int value);

}
