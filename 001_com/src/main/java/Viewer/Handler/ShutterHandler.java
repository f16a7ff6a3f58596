/*
 * Keeps one shared SHUTTER action's enabled and selected state in step with the selected series
 * view. It hears image view events from the frame and opened series from the session's loader. It
 * then checks whether the selected series has any image with a display shutter and sets the action
 * and the shutter from that and from the series flag. close drops both registrations made in the
 * constructor.
 */
package Viewer.Handler;

import GuiUtilities.Event.EventListener;

import MelvaVo.ActionCheckBoxMenuItem;
import MelvaVo.Series2;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Load.LoadEventListener;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.AbstractSeries;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Responsible for enabling or disabling the shutter view menu item and toggle menu check box.
 */
public class ShutterHandler extends AbstractActionHandler implements EventListener, LoadEventListener {

    private BaseViewerFrame frame;
    private Action shutterAction;
    /**
     * Whether the shutter is currently toggled on.
     */
    private boolean shutterOn = false;

    public ShutterHandler(BaseViewerFrame frame) {
        this.frame = frame;
        frame.addEventListener(ImageViewHashEvent.class, this);
        frame.getSession().getDatasetLoader().addListener(this);
        shutterAction = findShutterAction();
    }

    @Override
    public void close() {
        frame.removeEventListener(ImageViewHashEvent.class, this);
        frame.getSession().getDatasetLoader().removeListener(this);
    }

    /**
     * Each call makes a new item around the same Action, so the tool bar item and the menu item
     * share its enabled and selected state.
     */
    private ActionCheckBoxMenuItem newActionWrapper() {
        return new ActionCheckBoxMenuItem(shutterAction);
    }

    /**
     * Gets the frame's shutter action.
     */
    private Action findShutterAction() {
        return frame.getOrCreateAction("SHUTTER", this);
    }

    public ActionCheckBoxMenuItem getToolbarAction() {
        return newActionWrapper();
    }

    public ActionCheckBoxMenuItem getMenuAction() {
        return newActionWrapper();
    }

    @Override
    public void executeAction(ActionEvent e) {
        toggleShutter();
    }

    /**
     * Toggle shutter on and off.
     *
     */
    public void toggleShutter() {
        // updateShutter disables the action when the stacking session is unavailable or no image
        // has a display shutter, and then the toggle does nothing.
        if (!isShutterEnabled()) {
            return;
        }
        setShutter(!isShutterOn());
    }

    /**
     * Returns true if the shutter is toggled on.
     */
    private boolean isShutterOn() {
        return shutterOn;
    }

    private boolean isShutterEnabled() {
        return shutterAction.isEnabled();
    }

    private void setShutter(boolean on) {
        // The field, the action's SELECTED_KEY and the selected series view's flag are set
        // together so the check box and the view agree.
        shutterOn = on;
        shutterAction.putValue(Action.SELECTED_KEY, on);
        frame.getViewingArea().getSelectedSeriesView().setSeriesFlag(on);
    }

    private void setShutterEnabled(boolean enable) {
        shutterAction.setEnabled(enable);
    }

    private SeriesView findSeriesFromEvent(ImageViewHashEvent event) {
        ViewingArea va = frame.getViewingArea();
        if (va == null) {
            return null;
        }
        SeriesView context = event.getImageView().getContext();
        // Events from views in another viewing area, or from views that are not selected, are ignored.
        if (context.getViewingArea() != va || context != va.getSelectedSeriesView()) {
            return null;
        }
        return context;
    }

    private SeriesView findSeriesFor(Series2 dataSet) {
        ViewingArea va = frame.getViewingArea();
        if (va == null) {
            return null;
        }
        SeriesView context = va.getSelectedSeriesView();
        if (context == null) {
            return null;
        }
        // Only the selected series view is returned, and only when its data source is this very
        // object (identity, not equality).
        if (context.getDataSource() != dataSet) {
            return null;
        }
        return context;
    }

    @Override
    public void eventReceived(EventObject event) {
        SeriesView context = null;
        // Other event types leave the context null, so updateShutter does nothing for them.
        if (event instanceof ImageViewHashEvent) {
            context = findSeriesFromEvent((ImageViewHashEvent) event);
        }
        updateShutter(context);
    }

    /**
     * Enables shutter for this context if the volume has flags.
     */
    void updateShutter(SeriesView context) {
        if (context == null) {
            return;
        }
        boolean available = hasShutterData(context);
        // Enabled only when the stacking session is available and at least one image carries a
        // display shutter.
        setShutterEnabled(frame.getStackingSession().isAvailable() && available);
        // With no images the shutter state is left alone. Otherwise a flag set on a series without
        // shutter data is cleared: flag true with no shutter gives setShutter(false).
        if (!context.getDataset().hasNoImages()) {
            boolean on = context.isSeriesFlag();
            setShutter(available && on);
        }
    }

    @Override
    public void onSeriesOpened(Series2 dataSet) {
        final SeriesView context = findSeriesFor(dataSet);
        // The update is queued on the Swing event dispatch thread. A null context, when the opened
        // series is not the selected one, makes it a no-op.
        SwingUtilities.invokeLater(new ShutterUpdateTask(this, context));
    }

    /**
     * Load failures leave the shutter state unchanged.
     */
    @Override
    public void onSeriesFailed(LocalizedMessage cause, AbstractSeries dataSet) {
    }

    @Override
    public void onSeriesFailed(LocalizedMessage cause, Series2 dataSet) {
    }

    private static boolean hasShutterData(SeriesView context) {
        ImageDataset imageDataset = context.getDataset();
        SeriesHeader header = imageDataset.getSeriesHeader();
        List<ImageId> images = imageDataset.getImageIds();
        // Stops at the first image with a display shutter; an empty image list gives false.
        for (ImageId id : images) {
            if (header.getImageDisplayShutter(id) != null) {
                return true;
            }
        }
        return false;
    }
}
