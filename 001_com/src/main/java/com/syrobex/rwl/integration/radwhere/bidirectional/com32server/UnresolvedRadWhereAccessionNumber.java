/*
 * Subtype used only for the shared UNRESOLVED_ACCESSION_NUMBER constant; it prints as
 * "-UNRESOLVED-" instead of listing its fields.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import java.util.List;

final class UnresolvedRadWhereAccessionNumber extends RadWhereAccessionNumber {
   UnresolvedRadWhereAccessionNumber(String radWhereAccessionString, List worklistOrders) {
      super(radWhereAccessionString, worklistOrders);
   }

   @Override
   public String toString() {
      return "-UNRESOLVED-";
   }
}
