/*
 * Immutable event whose source is the ProtocolEntry that raised it, carrying the ProtocolItem2
 * given at construction.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;

import java.util.EventObject;

@SuppressWarnings("serial")
public class ChronologyChangeEvent extends EventObject {

	private final ProtocolItem2 chronology;

	public ChronologyChangeEvent(ProtocolEntry source, ProtocolItem2 chronology) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		this.chronology = chronology;
	}

	public ProtocolItem2 getChronology() {
		return chronology;
	}
}
