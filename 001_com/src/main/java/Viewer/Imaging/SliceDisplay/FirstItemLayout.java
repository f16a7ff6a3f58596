/*
 * Element factory that gives the header line for the descriptor at line number 0 and an empty line
 * for any other line number, both built by static OverlayTextBuilder methods.
 */
package Viewer.Imaging.SliceDisplay;

import java.util.List;

class FirstItemLayout implements ElementFactory
{
   final OverlayTextBuilder painter;

   FirstItemLayout(OverlayTextBuilder painter)
   {
      this.painter = painter;
   }

   @Override
   public OverlayItem create(SliceDisplayItem descriptor, List texts, int lineNum)
   {
      return lineNum == 0
             ? OverlayTextBuilder.createHeaderLine(descriptor)
             : OverlayTextBuilder.createEmptyLine();
   }
}
