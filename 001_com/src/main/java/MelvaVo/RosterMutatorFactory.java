/*
 * Mutator factory that hands out the same RosterEntryMutator for every model. create casts the
 * model to RosterGroupModel, which getMutator then ignores.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.lib.guiutilities.table.generic.MutatorFactory;

public class RosterMutatorFactory implements MutatorFactory{
    private final RosterEntryMutator mutator;

    public RosterMutatorFactory(RosterEntryMutator mutator) {
        this.mutator = mutator;
    }

    public RosterEntryMutator getMutator(RosterGroupModel model) {
        return mutator;
    }

    @Override
    public Mutator create(GenericModel model) {
        return getMutator((RosterGroupModel) model);
    }
}
