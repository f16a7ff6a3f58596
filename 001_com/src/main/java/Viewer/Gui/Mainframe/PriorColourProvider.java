/*
 * Answers, for each order id, the display colour and whether that order is highlighted or counts
 * as a prior.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.worklist.integration.OrderId;

import java.awt.Color;

public interface PriorColourProvider {

	Color getColour( OrderId orderId );

	boolean isHighlighted( OrderId orderId );

	boolean isPrior( OrderId orderId );
}
