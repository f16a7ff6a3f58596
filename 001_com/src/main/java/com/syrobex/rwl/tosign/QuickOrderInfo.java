/*
 * Fills a label with the patient name of the first order, followed by the accession numbers of all
 * linked orders, separated by commas.
 */
package com.syrobex.rwl.tosign;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.util.extractors.PatientNameExtractor;

import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A one-line summary of the orders being signed: the patient and the accession numbers, the
 * leading order first.
 */
public class QuickOrderInfo implements OrderInfo
{
	private final JLabel mLabel = new JLabel(" ");

	@Override
	public JComponent getComponent()
	{
		return mLabel;
	}

	@Override
	public void reset()
	{
		mLabel.setText(" ");
	}

	@Override
	public void setOrders(LinkedOrders orders)
	{
		StringBuilder text = new StringBuilder();
		for (Iterator iter = orders.getAllOrders().iterator(); iter.hasNext();)
		{
			Object order = iter.next();
			// Only the first order can supply the name, because after its first pass the text is
			// no longer empty; orders A1 and A2 for patient Doe give "Doe - A1, A2".
			if (text.length() == 0 && order instanceof WorklistOrder)
			{
				String patientName = PatientNameExtractor.extractPatientName((WorklistOrder) order);
				if (patientName != null)
				{
					text.append(patientName).append(" - ");
				}
			}
			text.append(order instanceof WorklistOrder ? ((WorklistOrder) order).getAccessionNumber() : String.valueOf(order));
			if (iter.hasNext())
			{
				text.append(", ");
			}
		}
		// With no orders the text stays empty and falls back to the same single space that reset
		// uses.
		mLabel.setText(text.length() == 0 ? " " : text.toString());
	}
}
