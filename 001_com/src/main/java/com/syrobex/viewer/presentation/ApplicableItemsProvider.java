/*
 * Supplies the save path with the presentation items a series may carry, by asking the owning
 * manager with every viewport included.
 */
package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.collect.ImmutableSet;

class ApplicableItemsProvider implements ModificationSetProvider {
   final PresentationStateManager owner;

   ApplicableItemsProvider(PresentationStateManager owner) {
      this.owner = owner;
   }

   @Override
   public ImmutableSet getModifiedItems(SeriesView series) {
      return this.owner.getApplicableItems(series, true);
   }
}
