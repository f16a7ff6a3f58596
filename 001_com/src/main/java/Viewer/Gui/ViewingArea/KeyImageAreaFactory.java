/*
 * Configures a single-cell viewing area for key images. Series views are non-interactive, and each
 * image view is sized from its key-image snapshot. Enablement and cursor are delegated to the
 * mainframe's stacking session. Dragging uses a drag-anything source named for this area, and
 * drops go to an ImageEditorDropListener; subclasses supply only the title.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.KeyImage.KeyImageSnapshot;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.SeriesViewDescription;
import Viewer.MouseHandler.AbstractDragAndDropListener;
import Viewer.MouseHandler.ImageEditorDropListener;
import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener;

import com.syrobex.lib.dicomtools.Modality;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.BorderFactory;

/**
 * Base factory for key image viewing areas; subclasses supply the title
 */
public abstract class KeyImageAreaFactory extends ViewingAreaImageFactory {
    /**
     * Name passed to the drag source listener for this area.
     */
    private static final String AREA_NAME = "KeyImage ViewingArea";
    
    public KeyImageAreaFactory(BaseImageFrame mainframe) {
        super(mainframe);
    }
    
    protected abstract String getTitle();
    
    @Override
    public Viewer.Gui.ViewingArea.ViewingArea getViewingArea() {
        // The area is bound to the mainframe's stacking session and framed with a one-pixel gray
        // line.
        final ViewingArea area = new ViewingArea(getTitle(), mainframe, this, mainframe.getStackingSession());
        area.getPanel().setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
        return area;
    }
    
    @Override
    public SeriesView createSeriesView(ViewingArea area, int index, ImageDataset dataset) {
        final SeriesView view = super.createSeriesView(area, index, dataset);
        view.setInteractive(false);
        return view;
    }
    
    @Override
    protected SeriesView createSeriesView(ViewingArea area, int index) {
        final SeriesView view = super.createSeriesView(area, index);
        view.setInteractive(false);
        return view;
    }
    
    @Override
    public ImageView createImageView(final SeriesView series, final SeriesViewDescription description, final SliceViewport viewport, final int index) {
        // Only viewports with a valid image whose dataset view is a key image take the snapshot's
        // aspect ratio and size; a null size falls back to 1x1.
        if (viewport.hasValidImage() && viewport.getDatasetView().isKeyImage()) {
            final KeyImageSnapshot keyImage = ((KeyImageSeries)viewport.getDatasetView()).getImage(viewport.getCurrentImageId());
            viewport.setScreenAspectRatio(keyImage.getAspectRatio());
            final Dimension imageSize = keyImage.getSize();
            viewport.setPanelSize(imageSize != null ? imageSize : new Dimension(1, 1));
        }
        final ImageView imageView = super.createImageView(series, description, viewport, index);
        // The view is sized to the viewport's panel size, which the branch above set for key
        // images and left unchanged otherwise.
        imageView.setSize(viewport.getPanelSize());
        return imageView;
    }
    
    @Override
    public GridLayoutManager getLayout() {
        // always 1x1
        return new GridLayoutManager(1, 1);
    }
    
    @Override
    public ViewingAreaDragAndDropSourceListener createDragSourceListener(ViewingArea view) {
        return new ViewingAreaDragAndDropSourceListener(view, AREA_NAME, ViewingAreaDragAndDropSourceListener.DragSourceType.DRAG_ANYTHING);
    }
    
    @Override
    public AbstractDragAndDropListener createDragAndDropListener(ViewingArea view) {
        return new ImageEditorDropListener(view);
    }
    
    @Override
    public boolean isEnabled() {
        // Enabled state lives in the stacking session, so setEnabled and isEnabled read and write
        // the same flag.
        return mainframe.getStackingSession().isActive();
    }
    
    @Override
    public void setEnabled(boolean isEnabled) {
        mainframe.getStackingSession().setActive(isEnabled);
    }
    
    @Override
    public Cursor getCursor() {
        return mainframe.getStackingSession().getHandler().getCursor();
    }
    
    @Override
    protected boolean hasSeriesStacking() {
        // all items in this viewing area are series linked
        return true;
    }
    
    @Override
    protected boolean hasGridPresets() {
        // always visible
        return true;
    }
    
    @Override
    protected boolean usesModalityLayout(int width, Modality modality) {
        // Returns false for every width and modality, so modality-based layouts never apply.
        return false;
    }
    
    protected SeriesView createSeriesView(ViewingArea area, ViewingSlot slot) {
        // This slot-based overload builds the view directly and does not call
        // setInteractive(false), unlike the other two createSeriesView methods.
        return new SeriesView(slot, area, this, isMultiSeries(), getDefaultLayoutMode(), hasSeriesStacking());
    }
}
