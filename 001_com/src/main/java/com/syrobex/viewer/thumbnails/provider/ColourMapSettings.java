/*
 * Holds a colour map mode and a WindowLevelSpec lookup table in final fields. ProviderFactory
 * reads one from its settings supplier each time it builds a source.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.Util.WindowLevelSpec;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;

public class ColourMapSettings {

  private final ColourMapMode colourMapMode;
  private final WindowLevelSpec lookupTable;

  public ColourMapSettings(ColourMapMode colourMapMode, WindowLevelSpec lookupTable) {
    this.colourMapMode = colourMapMode;
    this.lookupTable = lookupTable;
  }

  public ColourMapMode getColourMapMode() {
    return colourMapMode;
  }

  public WindowLevelSpec getLookupTable() {
    return lookupTable;
  }

}
