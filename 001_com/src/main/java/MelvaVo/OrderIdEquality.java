/*
 * Compares two workflow item ids as orders by delegating to the worklist equivalence check with a
 * ViewerOrderIdConverter.
 */
package MelvaVo;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.ViewerSystemUtilities;

public final class OrderIdEquality {
   public static boolean isSameOrder(UniversalWorkflowItemId orderId1, UniversalWorkflowItemId orderId2) {
      return ViewerSystemUtilities.isEquivalent(orderId1, orderId2, new ViewerOrderIdConverter());
   }
}
