/*
 * Factory that the generic table code calls to get a mutator; it casts the model to
 * ProtocolRowModel and returns a BooleanMutator that writes checked flags into it.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.lib.guiutilities.table.generic.MutatorFactory;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolRowModel;

public class MutatorFactoryImpl implements MutatorFactory {

    public BooleanMutator createMutator(ProtocolRowModel model) {
        return new BooleanMutator(model);
    }

    @Override
    public Mutator create(GenericModel model) {
        return createMutator((ProtocolRowModel) model);
    }
}
