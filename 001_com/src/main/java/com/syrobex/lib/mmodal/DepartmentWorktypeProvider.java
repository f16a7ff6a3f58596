/*
 * Supplies the worktypes available in a document repository, returning an empty list when the
 * array is null or empty.
 */
package com.syrobex.lib.mmodal;

import com.syrobex.lib.mmodal.report.store.WorktypeProvider;
import com.mmodal.cds.service.context.DocumentModelRepository;

import java.util.Collection;

final class DepartmentWorktypeProvider implements WorktypeProvider {
   
   @Override
   public Collection retrieveWorktypes(DocumentModelRepository docRepository) {
      // A non-empty array comes back as a fixed-size list view.
      return CdsNetWrapper.convertCodedValueArray(docRepository.listAvailableWorktypes());
   }
}
