package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.base.Preconditions;

import javax.swing.ComboBoxModel;

/**
 * Combo box model that can intercept calls to {@link #setSelectedItem(Object)}.
 */
public class InterceptingComboBoxModel extends ForwardingComboBoxModel
{
	/**
	 * Starts with a handler that does nothing, so selections are dropped until a real handler is
	 * set.
	 */
	private ComboBoxModelRequestHandler mRequestHandler = createNoopHandler();

	public InterceptingComboBoxModel(ComboBoxModel delegate)
	{
		// Checks for null here as well as in the parent so the failure points at this constructor.
		super(Preconditions.checkNotNull(delegate));
	}

	/**
	 * The handler decides whether, and when, the selection reaches the delegate.
	 */
	public void setRequestHandler(ComboBoxModelRequestHandler handler)
	{
		mRequestHandler = Preconditions.checkNotNull(handler);
	}

	/**
	 * Intercepts the call and defers the call chain to the {@link ComboBoxModelRequestHandler} that is provided. If
	 * the house keeping has been performed and the set item call is still desired, be sure to forward to the delegate.
	 */
	@Override
	public void setSelectedItem(Object item)
	{
		// Nothing is forwarded here; the handler must call the delegate itself for the selection
		// to change.
		mRequestHandler.handleSelectionRequest(item);
	}

	private static ComboBoxModelRequestHandler createNoopHandler()
	{
		return new ComboBoxModelRequestHandler()
		{
			@Override
			public void handleSelectionRequest(Object item) {}
		};
	}

	public interface ComboBoxModelRequestHandler
	{
		void handleSelectionRequest(Object item);
	}
}
