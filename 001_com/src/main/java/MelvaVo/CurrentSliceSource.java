/*
 * Links a reference-line tool to whatever slice the base class reports as selected, refreshing
 * against the chosen viewer when built.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceViewport;

public class CurrentSliceSource extends AbstractReferenceLineTool {

    public CurrentSliceSource(ImageView viewer, ImageView selectedViewer) {
        super(viewer);
        refreshFor(selectedViewer);
    }

    @Override
    protected SliceViewport getLinkedSlice() {
        return getSelectedSlice();
    }

}
