package DrariNix.Gui;

import GartaTro.OrderHeader;

/**
 * Gives the status text shown and sorted on for an order.
 */
public interface OrderStatusProvider {
   String getStatus(OrderHeader aOrderHeader);
}
