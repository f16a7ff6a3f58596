/*
 * Decides whether two stored protocol definitions are the same preference item.
 * ProtocolRepositoryManager passes it to the mammography repository factory.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.preferences.persistence.PreferenceItemComparator;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;

class ItemEqualityComparator implements PreferenceItemComparator  {
   public boolean isSameItem(final ProtocolDefinition i1, final ProtocolDefinition i2) {
      // equals decides only when both sides carry a UUID; if either lacks one, isEquivalentTo
      // compares them instead.
      if (i1.getUuid() != null && i2.getUuid() != null) {
          return i1.equals(i2);
       }
       else {
          return i1.isEquivalentTo(i2);
       }
   }

	@Override
	public boolean equalItems(final Object item1, final Object item2) {
		return isSameItem((ProtocolDefinition) item1, (ProtocolDefinition) item2);
	}
}
