/*
 * Table mutator that turns a cell edit into a checked-state change: setValue casts the row and
 * hands the new value to the row model's setChecked.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolRow;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolRowModel;

public class BooleanMutator implements Mutator {

    private final ProtocolRowModel protocols;

    BooleanMutator(ProtocolRowModel protocols) {
        this.protocols = protocols;
    }

    public void setEnabled(ProtocolRow protocolData, Object value) {
        // The value must be a Boolean; any other type makes this cast throw ClassCastException.
        this.protocols.setChecked(protocolData, (Boolean) value);
    }

    @Override
    public void setValue(Object o, Object value) {
        setEnabled((ProtocolRow) o, value);
    }

}
