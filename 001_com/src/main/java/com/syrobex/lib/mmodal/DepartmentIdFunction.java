/*
 * Maps a CdsNetState to a department-owned IdDescriptor, building the ObjectId from the department
 * ID in the state's site credentials.
 */
package com.syrobex.lib.mmodal;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklistcommon.mmr.OwnerType;
import com.mmodal.cds.ObjectIdTools;

final class DepartmentIdFunction implements Function<CdsNetState, CdsNetWrapper.IdDescriptor> {
   @Override
   public CdsNetWrapper.IdDescriptor apply(CdsNetState cdsNetState) {
      // A new ObjectId is constructed on each call.
      return new CdsNetWrapper.IdDescriptor(OwnerType.DEPARTMENT, ObjectIdTools.construct(cdsNetState.getSiteCredentials().getDepartmentId()));
   } 
}
