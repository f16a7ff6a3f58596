package com.syrobex.lib.desktoputilities.audio.ui;

/**
 * The interface for classes that listen to {@link FootPedalEvent}s from buttons.
 */
public interface FootPedalEventListener {

	/**
	 * The call back action when a button is changed.
	 * 
	 * @param aFootPedalEvent The event describing the pedal action.
	 */
	public void footPedalChanged(FootPedalEvent aFootPedalEvent);

}
