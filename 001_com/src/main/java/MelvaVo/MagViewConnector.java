/*
 * Specialises the base connector for MagView. Connections use the MagView socket channel, and each
 * failure goes to an ErrorNotifier queued on the event thread, which reports it with or without a
 * dialog; it is also printed here with its stack trace.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.DebugUtilities;

public class MagViewConnector
extends BaseConnector {
	final int timeoutMillis = 1000;
	static final int warningColor = -11713981;
	static final int errorColor = -12234158;

	public MagViewConnector(String endpointName, MagViewSession settings, AccessionMapper accessionMapper, PatientIdMapper patientIdMapper) {
			super(endpointName, settings, accessionMapper, patientIdMapper);
	}
	
	@Override
	protected MessageChannel createConnection() {
		return new MagViewSocketConnection(this);
	}

	@Override
	protected void reportFailure(String msg, Throwable e) {
		EventQueueUtilities.invokeNowOrLater(new ErrorNotifier(this, e));
		DebugUtilities.printException(msg, e);
	}
}
