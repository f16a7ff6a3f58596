/*
 * Cancels SearchBatcher's waiting delay by stopping its one-shot timer before it moves the batcher
 * to idle.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.Cancellable;

import javax.swing.Timer;

class TimerCancellable implements Cancellable
{
	final Timer timer;
    final SearchBatcher owner;

	TimerCancellable(SearchBatcher owner, Timer timer)
	{
	    this.owner = owner;
		this.timer = timer;
	}
	
	public void cancel()
    {
		timer.stop();
    }
}
