package com.syrobex.lib.guiutilities.table.generic;

/**
 * Creates the mutator of an editable column for the model behind the table.
 */
public interface MutatorFactory {

    Mutator create(GenericModel model);
}
