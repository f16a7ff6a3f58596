package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;

/**
 * Entries for protocol items shown in editors: never public and never exported.
 */
final class ProtocolEntries {
    private ProtocolEntries() {
    }

    static ProtocolEntry create(Object item, boolean editable, boolean deletable) {
        return ProtocolEntry.create(item, false, editable, deletable, false);
    }
}
