/*
 * Sets the colour map inversion in display parameters from a layout protocol colour map mode, then
 * returns the same parameters object, changed in place.
 */
package Viewer.Util;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;

import com.syrobex.lib.rendering.DisplayParameters;

/**
 * Applies a ColourMapMode to a DisplayParameters instance.
 */
public class ColourMapModeApplier
{
   public static DisplayParameters applyColourMapMode(DisplayParameters parameters, ColourMapMode colourMapMode)
   {
      if (ColourMapMode.MONOCHROME1.equals(colourMapMode))
      {
         parameters.getColourmapParameters().setInvert(true);
      }
      else if (ColourMapMode.MONOCHROME2.equals(colourMapMode))
      {
         parameters.getColourmapParameters().setInvert(false);
      }
      else if (ColourMapMode.INVERSE_DICOM.equals(colourMapMode))
      {
         // Flips the current inversion rather than setting it, so the result depends on what the
         // parameters already held.
         parameters.getColourmapParameters().invert();
      }
      else if (!ColourMapMode.DICOM.equals(colourMapMode))
      {
         throw new IllegalStateException("Unknown ColourMapMode " + colourMapMode);
      }

      return parameters;
   }
}
