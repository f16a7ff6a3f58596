/*
 * Supplies an author repository's worktypes, returning an empty list when the array is null or
 * empty.
 */
package com.syrobex.lib.mmodal;

import com.syrobex.lib.mmodal.report.store.WorktypeProvider;
import com.mmodal.cds.service.context.DocumentModelRepository;

import java.util.Collection;

final class AuthorWorktypeProvider implements WorktypeProvider {

   @Override
   public Collection retrieveWorktypes(DocumentModelRepository authorDocRepository) {
      // Uses listWorktypes, whereas the department provider calls listAvailableWorktypes.
      return CdsNetWrapper.convertCodedValueArray(authorDocRepository.listWorktypes());
   }
   
}
