/*
 * Builds the overlay text for one DICOM element of an image. The value is read through the image
 * dataset's series header and turned into its UI string. It is then wrapped in the prefix, suffix
 * and trailer of the display property registered for the tag, if one exists. A blank value gives
 * an empty string when the overlay's logical modality is enabled, and otherwise a dash between the
 * decorations.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.PrintfFormat;
import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

public class OverlayTextElement extends OverlayDescriptor {
   private final int tag;

   OverlayTextElement(String name, int elementTag){
      // The label is the humanized name, plus a space and the formatted tag only when elementTag
      // is positive; zero or negative tags add nothing.
      super(name, OverlayRegistry.humanizeName(name) + (elementTag > 0 ? " " + OverlayRegistry.formatTag(elementTag) : ""));
      tag = elementTag;
   }

   @Override
   public String getText(Overlay overlay, ImageDataset dataset, ImageId imageId,
         ImageDataset imageDataset, ImageId imageImageId) {
      DisplayProperty displayProperty = DicomOverlayElementDisplayProperties.lookup(tag);
      String prefix = "";
      String suffix = "";
      String trailer = "";
      if (displayProperty != null) {
         prefix = displayProperty.getPrefix();
         suffix = displayProperty.getSuffix();
         trailer = displayProperty.getTrailer();
      }
      SeriesHeader header = imageDataset.getSeriesHeader();
      ImageDicomValueAccessor accessor = header.getValueAccessor(imageImageId);
      String elementValue = SeriesHeader.getElementUiString(tag, readValue(accessor));
      // The prefix is normalised before the blank-value branch because that branch already
      // concatenates it.
      if (StringCheck.isStringBlank(prefix)) {
         prefix = "";
      }
      if (StringCheck.isStringBlank(elementValue)) {
         if (overlay.isLogicalModalityEnabled())
            return "";
         else
            return prefix + "-" + suffix + trailer;
      }

      if ((displayProperty != null) && (displayProperty.getFormat() != null)) {
         try {
            // Formatting applies only when the property has a format and the UI string parses as a
            // double; any parse or format exception is swallowed, keeping the unformatted UI
            // string.
            double dValue = Double.valueOf(elementValue); // throws exception
                                                            // if fails
            elementValue = new PrintfFormat(displayProperty.getFormat())
                  .sprintf(dValue);
         } catch (Exception ignore) {
            // use ui string value since conversion failed
         }
      }
      if (StringCheck.isStringBlank(suffix)) {
         suffix = "";
      }
      if (StringCheck.isStringBlank(trailer)) {
         trailer = "";
      }
      return prefix + elementValue + suffix + trailer;
   }

   protected int getTag() {
      return  tag;
   }

   /**
    * Subclasses can override this to supply a different raw value, which getText then converts
    * with SeriesHeader.getElementUiString.
    */
   protected Object readValue(ImageDicomValueAccessor accessor) {
      return accessor.getElementValue(tag);
   }
}
