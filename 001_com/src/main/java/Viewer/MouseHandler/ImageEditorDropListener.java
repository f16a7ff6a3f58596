package Viewer.MouseHandler;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Util.Log;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;

/**
 * This class handles swapping of two existing images in the image editor. If the source and destination views belong
 * to the same series view, the frame swaps the two images; otherwise the two series are swapped in the viewing area.
 */
public class ImageEditorDropListener extends AbstractDragAndDropListener {

    public ImageEditorDropListener(ViewingArea viewingArea) {
        super(viewingArea, ImageViewDataFlavors.imageViewFlavor);
    }

    @Override
    protected boolean performDrop(Transferable t, ImageView view, DropTargetDropEvent dtde) {
        Log.trace("In ImageEditorTargetListener: drop method.");

        // Only imageViewFlavor is registered, so the data is the dragged ImageView.
        ImageView dragged = (ImageView) extractData(t);

        if (!canSwap(dragged, view)) {
            return false;
        }

        BaseImageFrame frame = GuiUtilities.getAncestorOfClass(view, BaseImageFrame.class);

        SeriesView a = dragged.getContext();
        SeriesView b = view.getContext();
        // Within one series view the frame swaps the two images. Across series views the viewing
        // area swaps the whole series.
        if (a.equals(b)) {
            frame.onImageViewChanged(dragged, view);
        } else {
            view.getContext().getViewingArea().swapSeriesViews(dragged.getContext(), view.getContext());
        }

        return true;
    }

    /**
     * Both views must share the same viewing area and event bus and must be distinct. A view from
     * another window is refused.
     */
    private boolean canSwap(ImageView source, ImageView destination) {
        SeriesView s = source.getContext();
        SeriesView d = destination.getContext();

        ViewingArea sourceViewingArea = s.getViewingArea();
        ViewingArea destinationViewingArea = d.getViewingArea();

        if (!(sourceViewingArea.getFrame().getEventDispatcher().equals(destinationViewingArea.getFrame().getEventDispatcher()))
                || !sourceViewingArea.equals(destinationViewingArea)
                || source.equals(destination)) {
            Log.trace("In ImageEditorTargetListener: drop method rejected drop (location for source not valid).");
            return false;
        }

        if (s.equals(d)) {
            // If we're swapping within the same series, the source and destination must both have images
            if (source.getSliceDisplay().isBlank() || destination.getSliceDisplay().isBlank()) {
                Log.trace("In ImageEditorTargetListener: drop method rejected drop (can't swap with blank image).");
                return false;
            }
        } else {
            // If we're swapping two series, both series must have images in them
            if (s.getDataset().isEmpty() || d.getDataset().isEmpty()) {
                Log.trace("In ImageEditorTargetListener: drop method rejected drop (can't swap with blank series).");
                return false;
            }

       }

        return true;
    }
}
