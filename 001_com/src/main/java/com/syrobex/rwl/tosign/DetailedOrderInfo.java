/*
 * Shows the details of a group of linked orders as a scrollable stack of decorated boxes. A To
 * Sign preview extender from the feature extender factory fills the boxes, writing through an
 * OrderDisplayContainer adapter that forwards each component to the BoxContainer. setOrders clears
 * the panel, scrolls to the top, refills it and revalidates; reset only clears it.
 */
package com.syrobex.rwl.tosign;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.guiutilities.BoxContainer;
import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.orderlinking.LinkedOrders;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class DetailedOrderInfo
	implements OrderInfo
{
	/**
	 * The inset passed to the BoxContainer around its boxes.
	 */
	public static final int BOX_INSET = 5;

	private final BoxContainer mOrderDisplayPanel;
	private final OrderDisplayContainer mOrderDisplayContainer;
	private final JScrollPane mRootComponent;
	private final InteleWorklistFeatureExtenderFactory mFeatureExtenderFactory;

	public DetailedOrderInfo(InteleWorklistFeatureExtenderFactory featureExtenderFactory)
	{
		mFeatureExtenderFactory = featureExtenderFactory;
		mOrderDisplayPanel = new BoxContainer(ColorSchemeUtils.DEFAULT_BOX_SCHEME, BOX_INSET);
		// The adapter is created once and reused on every update, always writing into this panel.
		mOrderDisplayContainer = createOrderDisplayContainer(mOrderDisplayPanel);

		// getComponent returns this scroll pane, not the inner panel.
		mRootComponent = new JScrollPane(mOrderDisplayPanel);
	}

	@Override
	public JComponent getComponent()
	{
		return mRootComponent;
	}

	@Override
	public void reset()
	{
		mOrderDisplayPanel.removeAll();
		// Revalidation is needed so the layout reflects the removed boxes.
		mOrderDisplayPanel.revalidate();
	}

	@Override
	public void setOrders(LinkedOrders orders)
	{
		updatePanel(orders);
	}

	private void updatePanel(LinkedOrders orders)
	{
		// A null argument fails here, before the old content is removed, so the previous orders
		// stay on screen.
		Preconditions.checkNotNull(orders);
		mOrderDisplayPanel.removeAll();
		// Scrolling back to the top makes new orders show from their first box, not at the old
		// scroll position.
		mRootComponent.getVerticalScrollBar().setValue(0);
		// A new extender is requested from the factory for each update and is called with true and
		// the TO_SIGN preview context.
		mFeatureExtenderFactory.createToSignPanelOrderPreviewExtender().
			extendPatientOrderDisplay(orders, true, mOrderDisplayContainer, PreviewPanelExtender.PreviewPanelContext.TO_SIGN);

		mOrderDisplayPanel.revalidate();
	}

	/**
	 * Static, and captures only the given container, so the adapter does not depend on this
	 * object.
	 */
	private static OrderDisplayContainer createOrderDisplayContainer(final BoxContainer container)
	{
		return new OrderDisplayContainer()
		{
			@Override
			public void addComponent(JComponent component, String string)
			{
				container.addDecoratedBox(component, string);
			}

			@Override
			public void addComponent(JComponent component, String string, UiColorScheme colourScheme)
			{
				container.addDecoratedBox(component, string, colourScheme);
			}
		};
	}
}
