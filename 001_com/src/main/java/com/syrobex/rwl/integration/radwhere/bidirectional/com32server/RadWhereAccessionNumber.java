/*
 * Pairs the accession string exchanged with the COM server with the RadWhereDictation built from
 * the matching orders. Three shared subclass instances stand for empty, ambiguous and unresolved
 * results. isFullyResolved recognises them by identity, so a plain instance whose fields equal one
 * of theirs still counts as resolved. equals and hashCode compare both fields, and equals also
 * requires the exact same class.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.List;

class RadWhereAccessionNumber {
   static final RadWhereAccessionNumber EMPTY_ACCESSION_NUMBER = new EmptyRadWhereAccessionNumber("-EMPTY-",
         ImmutableList.of());

   static final RadWhereAccessionNumber AMBIGUOUS_ACCESSION_NUMBER = new AmbiguousRadWhereAccessionNumber(
         "-AMBIGUOUS-", ImmutableList.of());

   static final RadWhereAccessionNumber UNRESOLVED_ACCESSION_NUMBER = new UnresolvedRadWhereAccessionNumber(
         "-UNRESOLVED-", ImmutableList.of());

   /**
    * Identity list checked by isFullyResolved. A new kind of unresolved constant must be added
    * here, or it will be reported as resolved.
    */
   private static final ImmutableList NOT_FULLY_RESOLVED = ImmutableList.of(EMPTY_ACCESSION_NUMBER,
         AMBIGUOUS_ACCESSION_NUMBER, UNRESOLVED_ACCESSION_NUMBER);

   /**
    * Joins an accession number to a requested procedure id, as in "A1-P2".
    */
   static final String PACS_KEY_SEPARATOR = "-";

   /**
    * Separates entries in a joined accession string, as in "A1-P2,A1-P3".
    */
   static final String PROCEDURE_SEPARATOR = ",";

   private final String mRadWhereAccessionString;

   private final RadWhereDictation mRadWhereDictation;

   RadWhereAccessionNumber(String radWhereAccessionString, List worklistOrders) {
      mRadWhereAccessionString = radWhereAccessionString;
      // The dictation is built once here from the order list; the three constants get theirs from
      // an empty list.
      mRadWhereDictation = RadWhereDictationImpl.createRadWhereDictation(worklistOrders);
   }

   String getRadWhereAccessionString() {
      return mRadWhereAccessionString;
   }

   public RadWhereDictation getRadWhereDictation() {
      return mRadWhereDictation;
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder("RadWhereAccessionNumber[");
      sb.append("mRadWhereAccessionNumber='").append(mRadWhereAccessionString).append('\'');
      sb.append(", mItemIds=").append(mRadWhereDictation);
      sb.append(']');
      return sb.toString();
   }

   /**
    * Compares references with ==, not equals, against each of the three constants.
    */
   boolean isFullyResolved() {
      for (Iterator iter = NOT_FULLY_RESOLVED.iterator(); iter.hasNext();) {
         RadWhereAccessionNumber accNum = (RadWhereAccessionNumber) iter.next();
         if (this == accNum) {
            return false;
         }
      }
      return true;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((mRadWhereDictation == null) ? 0 : mRadWhereDictation.hashCode());
      result = prime * result + ((mRadWhereAccessionString == null) ? 0 : mRadWhereAccessionString.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      // Because of the getClass check, a subclass instance never equals a base instance, even when
      // their fields are the same.
      if (getClass() != obj.getClass()) {
         return false;
      }
      RadWhereAccessionNumber other = (RadWhereAccessionNumber) obj;
      if (mRadWhereDictation == null) {
         if (other.mRadWhereDictation != null) {
            return false;
         }
      } else if (!mRadWhereDictation.equals(other.mRadWhereDictation)) {
         return false;
      }
      if (mRadWhereAccessionString == null) {
         if (other.mRadWhereAccessionString != null) {
            return false;
         }
      } else if (!mRadWhereAccessionString.equals(other.mRadWhereAccessionString)) {
         return false;
      }
      return true;
   }
}
