/*
 * Reference-line tool linked to the first or last slice of the stack the selected viewer shows;
 * the two factory methods choose which. Each call builds a fresh viewport at that edge position
 * instead of reusing the selected slice.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ViewerStack;

public class EdgeSliceSource extends AbstractReferenceLineTool {

    /**
     * True links the first image, false the last.
     */
    private boolean firstSlice;

    private EdgeSliceSource(ImageView viewer, ImageView selectedViewer, boolean firstSlice) {
        super(viewer);
        this.firstSlice = firstSlice;
        // firstSlice must be set before refreshFor, since the refresh may call getLinkedSlice.
        refreshFor(selectedViewer);
    }

    public static EdgeSliceSource forFirstSlice(ImageView viewer, ImageView selectedViewer) {
        return new EdgeSliceSource(viewer, selectedViewer, true);
    }

    public static EdgeSliceSource forLastSlice(ImageView viewer, ImageView selectedViewer) {
        return new EdgeSliceSource(viewer, selectedViewer, false);
    }

    @Override
    protected SliceViewport getLinkedSlice() {
        if (getSelectedSlice() == null) {
            return null;
        }
        ViewerStack stack = getSelectedSlice().getDisplayedDataset();
        ImageDataset imageIdentifier = stack.getDataset();
        // Example: a dataset of 20 images gives position 0 for the first slice and 19 for the
        // last.
        int sliceNumber = firstSlice ? 0 : imageIdentifier.getImageCount() - 1;
        return new SliceViewport(stack, new StackPosition(sliceNumber));
    }

}
