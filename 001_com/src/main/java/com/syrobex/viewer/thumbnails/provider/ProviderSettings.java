/*
 * Component count and cine-loop flag for one thumbnail. The constructor rejects a count of zero or
 * less with IllegalStateException, so every instance holds a positive count.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Preconditions;

public class ProviderSettings {

  private final int componentCount;
  private final boolean cineLoop;

  public ProviderSettings(final int componentCount, boolean cineLoop) {
    Preconditions.checkState(componentCount > 0);

    this.componentCount = componentCount;
    this.cineLoop = cineLoop;
  }

  public int getComponentCount() {
    return componentCount;
  }

  public boolean isCineLoop() {
    return cineLoop;
  }

}
