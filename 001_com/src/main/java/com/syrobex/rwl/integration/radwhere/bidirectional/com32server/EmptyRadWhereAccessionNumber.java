/*
 * Subtype used only for the shared EMPTY_ACCESSION_NUMBER constant; it prints as
 * "EMPTY_ACCESSION_NUMBER" instead of listing its fields.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import java.util.List;

final class EmptyRadWhereAccessionNumber extends RadWhereAccessionNumber {
   EmptyRadWhereAccessionNumber(String radWhereAccessionString, List worklistOrders) {
      super(radWhereAccessionString, worklistOrders);
   }

   @Override
   public String toString() {
      return "EMPTY_ACCESSION_NUMBER";
   }
}
