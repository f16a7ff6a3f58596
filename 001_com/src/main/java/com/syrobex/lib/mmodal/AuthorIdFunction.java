/*
 * Maps any CdsNetState to an author-owned IdDescriptor built from the ObjectId fixed at
 * construction.
 */
package com.syrobex.lib.mmodal;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklistcommon.mmr.OwnerType;
import com.mmodal.cds.ObjectId;

final class AuthorIdFunction implements Function<CdsNetState, CdsNetWrapper.IdDescriptor> {
   final ObjectId authorId;
   
   AuthorIdFunction(final ObjectId authorId) {
      this.authorId = authorId;
   }
   
   @Override
   public CdsNetWrapper.IdDescriptor apply(CdsNetState cdsNetState) {
      // The state argument is ignored, so every call yields the same author ID.
      return new CdsNetWrapper.IdDescriptor(OwnerType.AUTHOR, authorId);
   } 
}
