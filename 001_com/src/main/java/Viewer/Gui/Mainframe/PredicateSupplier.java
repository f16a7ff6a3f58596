/*
 * Guava supplier that, on each get, asks the frame's full handler for its all-items predicate, so
 * the frame is read at call time rather than at construction.
 */
package Viewer.Gui.Mainframe;

import com.google.common.base.Supplier;

import org.apache.commons.collections.Predicate;

class PredicateSupplier implements Supplier {
   private final BaseViewerFrame frame;
   
   public PredicateSupplier(BaseViewerFrame frame) {
      this.frame = frame;
   }

   public Predicate createPredicate() {
      return frame.getFullHandler().getAllPredicate();
   }

   @Override
   public Object get() {
      return createPredicate();
   }
}
