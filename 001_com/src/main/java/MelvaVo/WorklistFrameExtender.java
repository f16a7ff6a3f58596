package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.LoadLifetimeManager;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;

import java.util.Set;

/**
 * The worklist's part in a viewer frame: its preference panes (the preview panel and the dictation
 * system) join the viewer's preferences, and prior orders the worklist finds for the order the frame
 * shows are handed to the frame's relevant prior manager as orders that exist on the RIS.
 */
class WorklistFrameExtender extends FrameExtender {

    private final ViewingFrame frame;
    final WorklistFeatureSession feature;

    WorklistFrameExtender(ViewingFrame frame, WorklistFeatureSession feature) {
        super(frame.getSession());
        this.frame = frame;
        this.feature = feature;
    }

    /**
     * The worklist's panes exist once the search frame has built the worklist tab.
     */
    @Override
    public ImmutableList getDefaultItems() {
        WorklistFeatureAdapter adapter = feature.getAdapter();
        return adapter == null ? ImmutableList.of() : adapter.getPreferencePanes();
    }

    /**
     * Orders found for another workflow item than the frame's are not this frame's priors.
     */
    void notifyNewPriorOrders(UniversalWorkflowItemId workflowItemId, Set priorOrders) {
        LoadLifetimeManager context = frame.getFrameContext();
        if (!workflowItemId.equals(context.getWorkflowItemId())) {
            return;
        }
        RelevantPriorManager manager = context.getRelevantPriorManager();
        // No prior manager is bound while the frame has no active order.
        if (manager != null) {
            manager.setExistsOnRis(priorOrders);
        }
    }
}
