/*
 * Private-store strategy: reads items through getPrivateItems and saves through a new
 * PrivateRowSaver, which writes each row immediately rather than batching.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.preferences.persistence.PreferenceItemRepository;

import java.util.Collection;

class PrivateRepositoryImplementation implements ManageTemplateRepositoryImplementation {

    public PrivateRepositoryImplementation(PreferenceItemRepository preferenceItemRepository) {
        mTemplateAssociationRepository = preferenceItemRepository;
    }

    /**
     * A new saver on each call keeps every save pass's conflict map separate.
     */
    @Override
    public RowSaver createRowSaver() {
        return new PrivateRowSaver(mTemplateAssociationRepository);
    }

    @Override
    public Collection getAllItems() {
        return mTemplateAssociationRepository.getPrivateItems();
    }

    private final PreferenceItemRepository mTemplateAssociationRepository;
}
