/*
 * Subtype used only for the shared AMBIGUOUS_ACCESSION_NUMBER constant; it prints as "-AMBIGUOUS-"
 * instead of listing its fields.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import java.util.List;

final class AmbiguousRadWhereAccessionNumber extends RadWhereAccessionNumber {
   AmbiguousRadWhereAccessionNumber(String radWhereAccessionString, List worklistOrders) {
      super(radWhereAccessionString, worklistOrders);
   }

   @Override
   public String toString() {
      return "-AMBIGUOUS-";
   }
}
