/*
 * Holds orders as an untyped list plus a separately stored order count.
 */
package GartaTro;

public interface OrderList {

    public java.util.List getOrderList();

    public int getNumberOfOrders();

    public void setNumberOfOrders(int value);

}
