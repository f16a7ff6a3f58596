/*
 * Wraps the COM server object whose events SpeechMikeEventHandler receives, and exposes its
 * methods as Java calls. Each method converts its arguments to JComVariant values, passing enum
 * arguments as their getValue() number. It then calls invokeMethod with the server's method name,
 * and failures come back as JComException.
 */
package com.syrobex.rwl.integration.speechmike.com32server;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlUtilites.SpeechMikeDeviceId;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlUtilites.SpeechMikeDisplayState;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlUtilites.SpeechMikeLedColor;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlUtilites.SpeechMikeLedState;

import ezjcom.JComException;
import ezjcom.JComVariant;

public class SpeechMikeInvoker extends AbstractCom32ServerObject {

	public SpeechMikeInvoker(final SpeechMikeEventHandler eventHandler) {
		// Shares its first GUID with the event handler, and the handler given here is passed on to
		// the base class.
		super("{AAA44754-CC81-4692-91AF-7064E58EB22A}",
				"{D153FC68-6086-4AC4-BB4D-B2E042988A41}",
				eventHandler);
	}

	public void initialize(final boolean result) throws JComException {
		invokeMethod("Initialize", new JComVariant(result));
	}

	public void deinitialize() throws JComException {
		invokeMethod("Deinitialize");
	}

	public void activate() throws JComException {
		invokeMethod("Activate");
	}

	public void deactivate() throws JComException {
		invokeMethod("Deactivate");
	}

	public void setLed(final int deviceId, final int ledId, final SpeechMikeLedColor ledColor, final SpeechMikeLedState state)
			throws JComException {
		// Colour and state are sent as their getValue() numbers, so a null ledColor or state
		// throws NullPointerException before any COM call is made.
		invokeMethod("SetLED",
				new JComVariant(deviceId),
				new JComVariant(ledId),
				new JComVariant(ledColor.getValue()),
				new JComVariant(state.getValue()));
	}

	public void setDisplayState(final int deviceId, final SpeechMikeDisplayState displayId)
			throws JComException{
		invokeMethod("DisplayState",
				new JComVariant(deviceId),
				new JComVariant(displayId.getValue()));
	}

	public int getNumberOfDevices() throws JComException {
		// Always queries with the ALL device id and reads the returned variant as an int.
		return invokeMethod("get_NumberOfDevices",
				new JComVariant(SpeechMikeDeviceId.ALL.getValue())).getInt();
	}
}
