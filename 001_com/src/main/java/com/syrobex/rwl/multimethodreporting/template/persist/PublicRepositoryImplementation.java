/*
 * Public-store strategy: reads items through getPublicItems and saves through a new
 * PublicRowSaver, which batches the writes and commits them together.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.preferences.persistence.PreferenceItemRepository;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;

import java.util.Collection;

class PublicRepositoryImplementation implements ManageTemplateRepositoryImplementation {

    public PublicRepositoryImplementation(PreferenceItemRepository preferenceItemRepository) {
        mTemplateAssociationRepository = preferenceItemRepository;
    }

    /**
     * Each call creates a new saver with its own batch repository, so one save pass must use a
     * single saver from its first save through commit.
     */
    @Override
    public RowSaver createRowSaver() {
        return new PublicRowSaver(mTemplateAssociationRepository);
    }

    @Override
    public Collection getAllItems() throws PreferenceItemRepositoryCommunicationException {
        return mTemplateAssociationRepository.getPublicItems();
    }

    private final PreferenceItemRepository mTemplateAssociationRepository;
}
