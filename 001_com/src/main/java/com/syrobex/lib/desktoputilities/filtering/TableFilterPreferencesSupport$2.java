package com.syrobex.lib.desktoputilities.filtering;

import java.util.Map;

import org.apache.commons.collections.Transformer;

/**
 * Resolves a stored filter name to its filter; unknown names give null, which the caller skips.
 */
class TableFilterPreferencesSupport$2 implements Transformer {
    final Map filtersByName;
    final TableFilterPreferencesSupport this$0;

   TableFilterPreferencesSupport$2(TableFilterPreferencesSupport this$0, Map map) {
      this.this$0 = this$0;
      this.filtersByName = map;
   }

   @Override
   public Object transform(Object key) {
      return this.filtersByName.get(key);
   }
}
