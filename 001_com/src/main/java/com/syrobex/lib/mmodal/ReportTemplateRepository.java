package com.syrobex.lib.mmodal;

import com.mmodal.cds.service.context.DocumentModelRepository;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.syrobex.lib.mmodal.report.store.WorktypeProvider;

/**
 * The report templates of one owner: its document model repository on the speech server, with the
 * provider of the worktypes they are kept under.
 */
public class ReportTemplateRepository {

   private final DocumentModelRepository mModelRepository;
   private final Owner mOwner;
   private final WorktypeProvider mWorktypeProvider;
   private final String mDescription;

   public ReportTemplateRepository(DocumentModelRepository modelRepository, Owner owner,
                                   WorktypeProvider worktypeProvider, String description) {
      mModelRepository = modelRepository;
      mOwner = owner;
      mWorktypeProvider = worktypeProvider;
      mDescription = description;
   }

   @Override
   public String toString() {
      return mDescription;
   }
}
