/*
 * Holds the order header entries as an untyped list with a separately stored count and a study
 * date label.
 */
package GartaTro;

public interface OrderHeaderList {

    public java.lang.String getStudyDateLabel();

    public void setStudyDateLabel(java.lang.String value);

    public int getNumberOfOrderHeaders();

    public void setNumberOfOrderHeaders(int value);

    public java.util.List getOrderHeaderList();

}
