/*
 * Adapter for the mammography repository that makes each protocol definition it hands out carry a
 * UUID, taken from the stored item's id when the definition has none. Definitions that already
 * have a UUID pass through unchanged.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.preferences.persistence.ActiveItemRepository;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;

import java.util.UUID;

class ResolvingPreferenceItemAdapter extends PreferenceItemAdapter {
   
   public ResolvingPreferenceItemAdapter(final ActiveItemRepository preferenceRepository) {
      super(preferenceRepository);
   }
   
   @Override
   protected ProtocolDefinition toContent(PersistentPreferenceItem persistentItem) {
      ProtocolDefinition content = (ProtocolDefinition)persistentItem.getContent();
      if (content.getUuid() != null) {
         return (ProtocolDefinition)super.toContent(persistentItem);
      }
      
      // The id string must be in UUID form, or UUID.fromString throws IllegalArgumentException.
      // The wrapper holding the UUID-bearing copy is what gets registered, so later lookups must
      // use that copy.
      UUID uuid = UUID.fromString(persistentItem.getId().getId());
      persistentItem = persistentItem.setContent(ProtocolDefinition.withUuid(content, uuid));
      return (ProtocolDefinition)super.toContent(persistentItem);
   }
}
