/*
 * Contract for reading worktypes from a document model repository into a raw, untyped Collection.
 */
package com.syrobex.lib.mmodal.report.store;

import com.mmodal.cds.service.context.DocumentModelRepository;

import java.util.Collection;

public interface WorktypeProvider {
    Collection retrieveWorktypes(final DocumentModelRepository repository);
}
