/*
 * Wraps the CAD overlay list provider so the viewing area can register it as an overlay item.
 */
package com.syrobex.viewer.mammocad;

import Viewer.Imaging.SliceDisplay.ListItemProvider;
import Viewer.Imaging.SliceDisplay.ListItemProviderSource;

final class SliceDisplayHolder implements ListItemProviderSource {

  final ListItemProvider display;

  SliceDisplayHolder(ListItemProvider display) {
    this.display = display;
  }

  @Override
  public ListItemProvider getListProvider() {
    return display;
  }
}
