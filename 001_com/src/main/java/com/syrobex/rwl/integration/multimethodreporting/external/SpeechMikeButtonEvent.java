package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.lib.logging.DebugUtilities;
import com.mmodal.cds.capture.IDeviceListener.Buttons;

import java.awt.event.ActionEvent;

public class SpeechMikeButtonEvent extends ActionEvent {

	private final Buttons mButton;
	private final boolean mPressed;

	/**
	 * create a unique source
	 */
	private static final Object SOURCE = new String("SpeechMikeButtonEventSource");

	public SpeechMikeButtonEvent(Buttons button, boolean pressed) {
		// The id is always 0 and the command string is fixed, so listeners tell these events apart
		// by button and pressed state.
		super(SOURCE, 0, "SpeechMike Button Event");

		mButton = button;
		mPressed = pressed;
	}

	public Buttons getButton() {
		return mButton;
	}

	public boolean isPressed() {
		return mPressed;
	}

	/**
	 * returns whether the event is pressed; an event that is not a SpeechMikeButtonEvent is assumed pressed.
	 * @param event event to check
	 * @return true if the event is not a SpeechMikeButtonEvent, or if it is pressed.
	 */
	public static boolean isPressed(final ActionEvent event) {
		// Other ActionEvents, for example from menus or key bindings, have no release phase, so
		// they count as presses.
		if (!(event instanceof SpeechMikeButtonEvent)) {
			DebugUtilities.printTrace("Assuming pressed since the event is not a SpeechMikeButtonEvent, got event: "
					+ event);
		}
		return !(event instanceof SpeechMikeButtonEvent) ? true : ((SpeechMikeButtonEvent) event).isPressed();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.AWTEvent#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(mButton).append(" [").append(mPressed ? "pressed" : "released").append("]");
		return sb.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		result = prime * result + (mButton == null ? 0 : mButton.hashCode());
		result = prime * result + (mPressed ? 1231 : 1237);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match, so a subclass instance never equals this class; only button and
		// pressed state are compared, not the source or the time.
		if (getClass() != obj.getClass()) {
			return false;
		}
		SpeechMikeButtonEvent other = (SpeechMikeButtonEvent) obj;
		// Reference comparison is enough here because Buttons is compared by identity, as with
		// enum constants.
		if (mButton != other.mButton) {
			return false;
		}
		if (mPressed != other.mPressed) {
			return false;
		}
		return true;
	}
}
