/*
 * Forwards layout controller change notifications to the extender, which switches both quarter
 * magnification actions on or off.
 */
package Viewer.Layout;

class QuarterMagEnabledListener implements LayoutChangeCallback {
   final MammographyFrameExtender owner;

   QuarterMagEnabledListener(MammographyFrameExtender _owner) {
      owner = _owner;
   }

   @Override
   public void onChanged(boolean enabled) {
      owner.setQuarterMagEnabled(enabled);
   }
}
