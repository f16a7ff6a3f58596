/*
 * Converts workflow item ids into worklist OrderIds through the viewer's OrderIdUtilities.
 * OrderIdEquality passes a new instance to each equivalence check.
 */
package MelvaVo;

import Viewer.Layout.OrderIdUtilities;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.ViewerSystemUtilities;

public class ViewerOrderIdConverter implements ViewerSystemUtilities.OrderIdConverter {
   @Override
   public OrderId convert(UniversalWorkflowItemId id) {
      return OrderIdUtilities.fromWorkflowItemId(id);
   }
}
