/*
 * Lets code outside Swing components fire a wrapped Action by source and command string, building
 * the ActionEvent itself and routing the call through EventQueueUtilities.invokeNowOrLater.
 */
package com.syrobex.lib.guiutilities.actions;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ActionAdapter
{
	final Action mAction;

	public ActionAdapter(Action action)
	{
		mAction = Preconditions.checkNotNull(action);
	}

	/**
	 * Ability to invoke the underlying action
	 * 
	 * @param source
	 * @param actionCommand
	 */
	public void actionPerformed(final Object source, final String actionCommand)
	{
		EventQueueUtilities.invokeNowOrLater(new Runnable()
		{
			@Override
			public void run()
			{
				// The enabled state is read when the runnable runs, not when actionPerformed was
				// called.
				if (!mAction.isEnabled())
				{
					return;
				}

				mAction.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, actionCommand));
			}
		});
	}
}
