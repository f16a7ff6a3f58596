/*
 * Maps a CdsNetState to a customer-owned IdDescriptor whose ID is read from that state on every
 * call.
 */
package com.syrobex.lib.mmodal;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklistcommon.mmr.OwnerType;

final class CustomerIdFunction implements Function<CdsNetState, CdsNetWrapper.IdDescriptor> {
   @Override
   public CdsNetWrapper.IdDescriptor apply(CdsNetState cdsNetState) {
      return new CdsNetWrapper.IdDescriptor(OwnerType.CUSTOMER, cdsNetState.getCustomerId());
   }
}
