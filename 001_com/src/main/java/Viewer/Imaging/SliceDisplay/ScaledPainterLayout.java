/*
 * Element factory that builds every line through the text builder's createLine, passing the
 * descriptor, texts, line number and the scale fixed at construction.
 */
package Viewer.Imaging.SliceDisplay;

import java.util.List;

class ScaledPainterLayout implements ElementFactory
{
   final double scale;
   final OverlayTextBuilder painter;

   ScaledPainterLayout(OverlayTextBuilder painter, double scale)
   {
      this.painter = painter;
      this.scale = scale;
   }

   @Override
   public OverlayItem create(SliceDisplayItem descriptor, List texts, int lineNumber)
   {
      return painter.createLine(descriptor, texts, lineNumber, scale);
   }

}
