/*
 * Builder whose defaults, one component and no cine loop, already pass the ProviderSettings check.
 * Setting a count of zero or below makes build throw.
 */
package com.syrobex.viewer.thumbnails.provider;

public class ProviderSettingsBuilder {

  private int componentCount = 1;
  private boolean cineLoop = false;

  public void setCineLoop(boolean cineLoop) {
    this.cineLoop = cineLoop;
  }

  public void setComponentCount(int componentCount) {
    this.componentCount = componentCount;
  }

  public ProviderSettings build() {
    ProviderSettings result = new ProviderSettings(this.componentCount, this.cineLoop);
    return result;
  }

}
