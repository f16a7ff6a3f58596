/*
 * Reacts to a changed step definition by giving the manager's active repository a
 * DefinitionViewPredicate, so that removeMatching is applied to each protocol that contains the
 * changed step.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.viewer.layout.protocol.ProtocolItem;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

class DefinitionChangeListener implements ProtocolItemRepositoryListener {

   final ProtocolRepositoryManager manager;

   DefinitionChangeListener(final ProtocolRepositoryManager manager) {
      this.manager = manager;
   }

   public void onDefinitionChanged(final StepDefinition definition, final ProtocolItemRepositoryEvent event) {
      manager.activeRepository.removeMatching(new DefinitionViewPredicate(this, definition));
   }

   @Override
   public void onProtocolItemChanged(final ProtocolItem item, final ProtocolItemRepositoryEvent event) {
      // The cast assumes each reported item is a StepDefinition. ProtocolRepositoryManager
      // registers this listener only on the public step repository.
      onDefinitionChanged((StepDefinition)item, event);
   }
}
