/*
 * Maps each accession string to the RadWhereAccessionNumber built for it, so repeated lookups of
 * the same string skip resolution. A later add with the same key replaces the earlier value, and
 * get returns null for an unknown key.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import com.google.common.collect.Maps;

import java.util.Map;

class AccessionNumberCache {
   private final Map mAccesssionNumberStringMap;

   AccessionNumberCache() {
      mAccesssionNumberStringMap = Maps.newHashMap();
   }

   final void add(String radWhereAccessionString, RadWhereAccessionNumber radWhereAccessionNumber) {
      mAccesssionNumberStringMap.put(radWhereAccessionString, radWhereAccessionNumber);
   }

   final RadWhereAccessionNumber get(String radWhereAccessionString) {
      return (RadWhereAccessionNumber) mAccesssionNumberStringMap.get(radWhereAccessionString);
   }
}
