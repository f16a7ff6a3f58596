/*
 * Keeps a key-image SeriesView in step with its dataset and with session item-list events. The
 * constructor registers a dataset listener on the series dataset's dispatcher and an ItemListEvent
 * listener on the frame's session. dispose removes both, the session listener only when a viewing
 * area and frame are still present. Dataset updates arrive through KeyImageDatasetListener and end
 * in refreshImage.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasetListener;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.KeyImage.KeyImageSnapshot;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyImageSynchronizer implements ViewingAreaCallbacks {
    final SeriesView area;
    private final ImageDatasetListener datasetListener;
    private final EventListener eventListener;

    public KeyImageSynchronizer(SeriesView seriesView) {
        this.area = seriesView;
        this.datasetListener = new KeyImageDatasetListener(this);
        this.area.getDataset().getEventDispatcher().addListener(this.datasetListener);
        this.eventListener = this.createEventListener();
        this.area.getViewingArea().getFrame().getSession().addEventListener(Viewer.Event.ItemListEvent.class, this.eventListener);
    }

    @Override
    public int countAdjacent(int first, int second) {
        return 0;
    }

    @Override
    public void activate() {
        this.area.setViewsActive(true);
    }

    @Override
    public void initialize() {
    }

    @Override
    public List getViews(SeriesDataMediator mediator) {
        ArrayList images = new ArrayList();
        ImageDataset dataset = this.area.getDataset();
        Iterator iterator = dataset.getImageIds().iterator();

        while(iterator.hasNext()) {
            ImageId imageId = (ImageId)iterator.next();
            if (this.area.getSeriesModel(dataset.getDatasetFor(imageId)) == mediator) {
                images.add(dataset.normalizeImageId(imageId));
            }
        }

        return images;
    }

    @Override
    public void dispose() {
        this.area.getDataset().getEventDispatcher().removeListener(this.datasetListener);
        ViewingArea viewingArea = this.area.getViewingArea();
        if (viewingArea != null) {
            BaseViewerFrame frame = viewingArea.getFrame();
            if (frame != null) {
                frame.getSession().removeEventListener(Viewer.Event.ItemListEvent.class, this.eventListener);
            }
        }

    }

    void refreshImage(ImageId imageId) {
        // The view's dataset must be a KeyImageSeries, or this cast throws ClassCastException.
        KeyImageSeries series = (KeyImageSeries)this.area.getDataset();
        KeyImageSnapshot snapshot = series.getImage(imageId);
        // The snapshot is applied to the displayed dataset before either reload, so both reloads
        // see the new key-image state.
        this.area.getDisplayedDataset().applyKeyImage(imageId, snapshot);
        ImageDataset imageDataset = series.getDatasetFor(imageId);
        this.area.reloadImage(imageDataset);
        // Reloads the source dataset and then the single image, then revalidates the view's
        // layout.
        this.area.reloadImage(imageId);
        this.area.revalidate();
    }

    private EventListener createEventListener() {
        return new SeriesEventListener(this);
    }
}
