/*
 * Enables or disables the expand controls of up to two expandable slice components, skipping
 * whichever is null.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ExpandableComponent;
import Viewer.Gui.ViewingArea.ImageView;

class DualSliceToggler {

    private final ExpandableComponent firstSlice;
    private final ExpandableComponent secondSlice;
    private final ImageView view;

    public DualSliceToggler(ExpandableComponent first, ExpandableComponent second, ImageView maskedView) {
        firstSlice = first;
        secondSlice = second;
        view = maskedView;
    }

    public void setSlicesVisible(boolean visible) {
        if (firstSlice != null) {
            firstSlice.setExpandControlEnabled(visible);
        }
        if (secondSlice != null) {
            secondSlice.setExpandControlEnabled(visible);
        }
    }

    /**
     * Only the first component is updated: its control is enabled when the view's mainframe has an
     * AdvancedVisualizationFrameExtender that supports MPR for the view's dataset, and disabled
     * when no extender is found.
     */
    public void applySliceLayout() {
        if (firstSlice != null) {
            AdvancedVisualizationFrameExtender extender = AdvancedVisualizationFrameExtender.findExtender(view.getMainframe());
            firstSlice.setExpandControlEnabled(extender != null && extender.isMprSupported(view.getDataset()));
        }
    }

}
