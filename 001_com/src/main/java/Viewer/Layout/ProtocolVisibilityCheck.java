/*
 * Layout condition that is enabled exactly when advanced layout is enabled for the owning
 * extender's session.
 */
package Viewer.Layout;

class ProtocolVisibilityCheck implements LayoutCondition {
   final LayoutProtocolFrameExtender owner;

   ProtocolVisibilityCheck(LayoutProtocolFrameExtender _owner) {
      owner = _owner;
   }

   @Override
   public boolean isEnabled() {
      return AdvancedLayoutFrameExtender.isAdvancedLayoutEnabled(owner.getSession());
   }
}
