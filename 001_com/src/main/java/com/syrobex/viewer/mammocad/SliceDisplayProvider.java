/*
 * Wraps the referenced-image item provider so the viewing area can register it as a slice item
 * provider.
 */
package com.syrobex.viewer.mammocad;

import Viewer.Imaging.SliceDisplay.ItemProvider;
import Viewer.Imaging.SliceDisplay.ItemProviderSource;

final class SliceDisplayProvider implements ItemProviderSource {

  final ItemProvider renderer;

  SliceDisplayProvider(ItemProvider renderer) {
    this.renderer = renderer;
  }

  @Override
  public ItemProvider getItemProvider() {
    return renderer;
  }
}
