/*
 * On timer expiry, moves SearchBatcher to idle, where a new search starts if studies are pending
 * and the batcher is unpaused.
 */
package com.syrobex.viewer.dicomsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerListener implements ActionListener
{
	final SearchBatcher owner;

	TimerListener(SearchBatcher owner)
	{
		this.owner = owner;
    }

	
	public void actionPerformed(ActionEvent ignored){
		owner.transitionTo(SearchBatcher.IDLE_STATE);
	}
}
