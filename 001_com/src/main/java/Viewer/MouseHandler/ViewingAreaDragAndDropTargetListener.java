package Viewer.MouseHandler;

import MelvaVo.Series2;

import Viewer.Gui.ViewingArea.DragAndDropHighlighter;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.series.PersistentImageId;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Drop target of the main viewing area: an image view dragged from a viewing area is swapped with
 * or loaded into the view it is dropped on; a series image dragged from the thumbnails fills the
 * series views that the drop point selects (see {@link DragAndDropSeriesViewIndexCalculator}),
 * which are highlighted while the drag passes over them.
 */
public class ViewingAreaDragAndDropTargetListener extends AbstractDragAndDropListener {

    private static final ImmutableList FLAVORS = ImmutableList.of(ImageViewDataFlavors.imageViewFlavor,
            ImageViewDataFlavors.persistentImageFlavor);

    public ViewingAreaDragAndDropTargetListener(ViewingArea viewingArea) {
        this(viewingArea, viewingArea.getPanel());
    }

    protected ViewingAreaDragAndDropTargetListener(ViewingArea viewingArea, JComponent dropComponent) {
        super(viewingArea, dropComponent, FLAVORS);
    }

    /** The component the drop target is registered on; drop points are in its coordinates. */
    protected JComponent getDropComponent() {
        return getViewingArea().getPanel();
    }

    @Override
    protected final ImageView viewAt(DropTargetEvent event, Point point) {
        return resolveDropView(event, point);
    }

    /** The image view the drop lands on, or null when there is none. */
    protected ImageView resolveDropView(DropTargetEvent event, Point point) {
        return super.viewAt(event, point);
    }

    /** The positions of the series views a drop at the point (drop component coordinates) fills. */
    protected int[] findIndexesAt(SeriesView seriesView, Point point) {
        Point pointInView = SwingUtilities.convertPoint(getDropComponent(), point, seriesView);
        return DragAndDropSeriesViewIndexCalculator.calculateViewIndexes(seriesView,
                new java.awt.Rectangle(seriesView.getSize()), pointInView);
    }

    @Override
    protected String updateDragFeedback(DropTargetDragEvent dtde) {
        String message = super.updateDragFeedback(dtde);
        ImageView view = viewAt(dtde, dtde.getLocation());
        if (view == null || extractData(dtde.getTransferable()) instanceof ImageView) {
            clearHighlights();
        } else {
            highlightTargets(findIndexesAt(view.getContext(), dtde.getLocation()), ACCEPT_DROP.equals(message));
        }
        return message;
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
        clearHighlights();
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        try {
            super.drop(dtde);
        } finally {
            clearHighlights();
        }
    }

    @Override
    protected boolean performDrop(Transferable t, ImageView view, DropTargetDropEvent dtde) {
        Object data = extractData(t);
        if (data instanceof ImageView) {
            view.getMainframe().onImageViewChanged((ImageView) data, view);
            return true;
        }
        PersistentImageId id = (PersistentImageId) data;
        ViewingArea area = getViewingArea();
        int[] indexes = findIndexesAt(view.getContext(), dtde.getLocation());
        // Each view takes the layout of the series' modality, as a series loaded into a cell does
        // (LayoutUtils.createLayoutOptions), not the cell's (an empty cell's shows no text).
        Series2 series = area.getFrame().getStackingSession().findItem(id.getSeriesInstanceUid());
        for (int i = 0; i < indexes.length; i++) {
            area.placeImage(indexes[i], id.getSeriesInstanceUid(), PersistentImageId.NO_DATASET_INDEX, id,
                    area.getFrame().getViewingAreaContainer().createLayout(indexes[i], series.getModality(),
                            series.getNumberOfImages()), ViewingGridElementContext.USER);
        }
        area.refreshViews();
        area.selectImage(indexes.length > 0 ? indexes[0] : view.getContext().getPosition(), 0);
        return true;
    }

    /**
     * One entry for each series view of the area in position order: the rank of that view among
     * the targets (0 for the first target), or -1 when it is not a target.
     */
    protected ImmutableList<Integer> resolveTargets(int[] viewIndexes) {
        int count = SeriesListHelper.seriesViews(getViewingArea()).size();
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (int position = 0; position < count; position++) {
            int rank = -1;
            for (int i = 0; i < viewIndexes.length; i++) {
                if (viewIndexes[i] == position) {
                    rank = i;
                }
            }
            builder.add(rank);
        }
        return builder.build();
    }

    protected DragAndDropHighlighter.DragHighlightType highlightTypeFor(int target, boolean drop) {
        if (target < 0) {
            return DragAndDropHighlighter.DragHighlightType.NONE;
        }
        return drop ? DragAndDropHighlighter.DragHighlightType.DROP_ACCEPTED
                : DragAndDropHighlighter.DragHighlightType.DROP_REJECTED;
    }

    protected void highlightTargets(int[] viewIndexes, boolean drop) {
        List<SeriesView> views = SeriesListHelper.seriesViews(getViewingArea());
        ImmutableList<Integer> targets = resolveTargets(viewIndexes);
        for (int i = 0; i < views.size(); i++) {
            int target = targets.get(i);
            views.get(i).setDragHighlight(highlightTypeFor(target, drop), target);
        }
    }

    protected void clearHighlights() {
        ViewingArea area = getViewingArea();
        if (area == null) {
            return;
        }
        for (SeriesView view : SeriesListHelper.seriesViews(area)) {
            view.setDragHighlight(DragAndDropHighlighter.DragHighlightType.NONE);
        }
    }
}
