/*
 * Mutable builder for ColourMapSettings; a field that is never set is passed on as null, because
 * neither class checks its values.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.Util.WindowLevelSpec;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;

public class ColourMapSettingsBuilder {

  private ColourMapMode colourMapMode;
  private WindowLevelSpec lookupTable;

  public void setColourMapMode(ColourMapMode colourMapMode) {
    this.colourMapMode = colourMapMode;
  }

  public void setLookupTable(WindowLevelSpec lookupTable) {
    this.lookupTable = lookupTable;
  }

  /**
   * Each call makes a new instance from the current field values, so the builder can be reused
   * after build.
   */
  public ColourMapSettings build() {
    ColourMapSettings result = new ColourMapSettings(this.colourMapMode, this.lookupTable);
    return result;
  }

}
