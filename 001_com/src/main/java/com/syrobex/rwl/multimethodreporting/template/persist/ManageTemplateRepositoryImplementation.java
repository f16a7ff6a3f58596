/*
 * Strategy for one preference store: supplies all stored template associations and a new RowSaver
 * for each save pass.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;

import java.util.Collection;

interface ManageTemplateRepositoryImplementation {
    public abstract RowSaver createRowSaver();
    public abstract Collection getAllItems() throws PreferenceItemRepositoryCommunicationException;
}
