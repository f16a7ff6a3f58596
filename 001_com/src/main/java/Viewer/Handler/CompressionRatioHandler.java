package Viewer.Handler;

import GuiUtilities.Event.EventListener;

import MelvaVo.Localizer;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.syrobex.lib.imaging.ImageId;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

/**
 * Handler for keeping track of the compression ratio of the series.
 */
public class CompressionRatioHandler extends AbstractActionHandler {

    /**
     * A ratio of 0 means no fixed ratio, so applyRatio derives one from the dataset group.
     */
    private BaseViewerFrame frame;
    private double ratio;
    private EventListener listener = null;

    /**
     * Basic constructor
     *
     * @param frame the frame this handler applies to.
     */
    public CompressionRatioHandler(BaseViewerFrame frame) {
        this(frame, 0);
    }

    /**
     * Alternate constructor
     *
     * @param frame the frame this handler applies to.
     * @param ratio compression ratio.
     */
    public CompressionRatioHandler(BaseViewerFrame frame, double ratio) {
        this.frame = frame;
        this.ratio = ratio;
    }

    @Override
    public void executeAction(ActionEvent e) {
        if (e.getActionCommand().equals("COMPRESSION-RATIO-LOSSLESS")) {
            applyLossless();
        } else if (e.getActionCommand().equals("COMPRESSION-RATIO-LOSSLESS-SERIES")) {
            applyLosslessSeries();
        } else if (e.getActionCommand().equals("COMPRESSION-RATIO-LEVEL")) {
            applyRatio();
        }
    }

    /**
     * Returns true if it possible for a slice to be 'increased' to 100% pixel data.
     */
    public static boolean isLosslessPossible(SliceViewport viewport) {
        if (!viewport.hasValidImage()) {
            return false;
        }
        ImageId currentImage = viewport.getCurrentImageId();
        ImageDataset dataset = viewport.getDatasetView();
        // A fully loaded image cannot gain quality, so lossless is not offered.
        if (dataset.isImageLoaded(currentImage)) // image is already lossless!
        {
            return false;
        }
        return true;
    }

    /**
     * Requests that the current slice to be rendered at 100% pixel data (e.g. not jpeg compressed.)
     */
    public void applyLossless() {
        SeriesView seriesView = this.frame.getViewingArea().getSelectedSeriesView();
        ImageView view = seriesView.getSelectedView();
        if (!isLosslessPossible(view.getSliceDisplay())) {
            return;
        }
        this.frame.getStatusBar().showMessage(Localizer
                .getLocalizedString("CompressionRatioHandler.IncreasingImageQualityToLossless.StatusMessage"));
        // Removing the current image makes it load again, this time at full quality.
        view.removeCurrentImage();
    }

    /**
     * Requests that the series to be stored in memory at a 100% compression ratio.
     */
    public void applyLosslessSeries() {
        // Sets the field, so later applyRatio calls on this handler also use 1.
        ratio = 1;
        applyRatio();
    }

    /**
     * Requests that the series to be stored in memory at a predfined compression ratio level.
     * <p/>
     * When no ratio was given, twice the dataset group's ratio limit is used.
     */
    public void applyRatio() {
        SeriesView series = frame.getViewingArea().getSelectedSeriesView();
        ImageView selectedView = series.getSelectedView();
        ImageDataset dataset = selectedView.getDataset();
        String statusMsg = null;
        double r = ratio;
        // Example: a ratio limit of 0.25 gives r = 0.5.
        if (r == 0) {
            double ratio_limit = dataset.getDatasetGroup().getRatioLimit();
            r = ratio_limit * 2;
        }
        series.setZoomLevel(r);

        // The shown number is the rounded inverse of r: r = 0.1 shows 10, r = 0.5 shows 2.
        String value = new Integer((int) Math.round(1 / r)).toString();
        statusMsg = MessageFormat.format(Localizer
                .getLocalizedString("CompressionRatioHandler.IncreasingSeriesQualityToRatio.StatusMessage"), value);
        // When the inverse rounds to 1 or less, the lossless message replaces the ratio message.
        if ((int) Math.round(1 / r) <= 1) {
            statusMsg = Localizer.getLocalizedString("CompressionRatioHandler.IncreassingSeriesQualityToLossless");
        }
        frame.getStatusBar().showMessage(statusMsg);
        refreshSeries();
    }

    /**
     * Updates the frame's tool bar to enable or disable 'reduce series compression'
     */
    public void refreshSeries() {
        frame.getToolBar().setCompressionEnabled(canCompressSeries(frame));
    }

    /**
     * True if the compression ratio for the series can be reduced.
     */
    public static boolean canCompressSeries(BaseViewerFrame frame) {

        // False when no series is selected or the dataset has no images.
        SeriesView series = frame.getViewingArea().getSelectedSeriesView();
        if (series == null) {
            return false;
        }
        ImageView v = series.getSelectedView();
        ImageDataset dataset = v.getDataset();
        if (dataset.hasNoImages()) {
            return false;
        }
        double ratio_limit = dataset.getDatasetGroup().getRatioLimit();
        // A limit below 1.0 means the series is stored compressed and can still be improved.
        return ratio_limit < 1.0;
    }

    public EventListener getListener() {
        // Created lazily and reused so that the same listener instance can be added and removed.
        if (listener == null) {
            listener = new CompressionRatioListener(this);
        }
        return listener;
    }

}
