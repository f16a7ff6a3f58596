/*
 * Builds the vertical slice scrollbar shown beside an ImageView: a top label, a SliceSlider and a
 * bottom label stacked in a BoxLayout. The constructor registers listeners on the frame, the
 * session, the dataset notifier and the viewed status manager. The shown ones call back into
 * refreshSlider, syncSliderMaximum or updateLabels. detachListeners removes them again. Dragging
 * the slider scrolls the view with refreshes suspended, and hovering drives a slice overlay
 * through the ScrollOverlayController.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Event.ImageViewEvent;
import Viewer.Event.ItemListEvent;
import Viewer.Event.StackingSessionEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Imaging.Dataset.ImageDatasetListener;
import Viewer.Imaging.MeasurementTools.MeasurementStoreListener;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Util.ViewerRuntimeException;

import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.math.RangeUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 *  Scroll panel
 */
public class SliceScrollPanel extends JPanel implements MouseListener, MouseMotionListener, ChangeListener {

    private static final Border emptyBorder = new EmptyBorder(0, 0, 0, 0);
    /**
     * Package-visible so that ViewChangedListener and SliderRefreshTask can read and repaint it.
     */
    final JSlider slider;
    /**
     * Read by SliceSlider.updateUI to build the StackSliderUI, so it must be assigned before the
     * slider is created.
     */
    final MarkerProvider sliderStateProvider;
    private final ScrollOverlayController tooltipController;
    final ImageView imageView;
    private final JLabel topLabel;
    private final JLabel bottomLabel;

    /**
     * isApplicable decides whether orientation labels and a gray border are shown;
     * SliceStateProvider also reports it as hasSelection.
     */
    final HangingProtocol labelProvider;;
    private final EventListener viewChangedListener;
    private final EventListener stateEventListener;
    private final ImageDatasetListener datasetListener;
    private final MeasurementStoreListener measurementListener;

    public SliceScrollPanel(ImageView view) {
        // Must run before createSlider, because SliceSlider's constructor reads this field through
        // the panel.
        sliderStateProvider = createSliderStateProvider();
        tooltipController = new ScrollOverlayController(view);
        // The range is 0 to the image count minus 1, and createSlider clamps the current slice
        // index into it. An empty stack gives max -1, below min 0, which JSlider rejects and
        // createSlider rethrows as ViewerRuntimeException.
        slider = createSlider(JSlider.VERTICAL, 0, view.getSliceLayout().getSortedImages().getSize() - 1, view
                .getSliceDisplayModel().getIndex());
        imageView = view;
        BaseViewerFrame frame = imageView.getContext().getViewingArea().getFrame();
        viewChangedListener = createViewChangedListener();
        frame.addEventListener(ImageViewEvent.class, viewChangedListener);
        stateEventListener = createStateEventListener();
        frame.getSession().addEventListener(ItemListEvent.class, stateEventListener);
        labelProvider = ViewerMammographyHelper.createHangingProtocol(imageView);
        datasetListener = createDatasetListener();
        // Attached to the dataset's notifier; detachListeners removes it from the same notifier.
        imageView.getDataset().getUpdateNotifier().addListener(datasetListener);
        measurementListener = createMeasurementListener();
        // detachListeners clears this registration by setting the listener to null.
        imageView.getSliceLayout().getViewedStatusManager().setListener(measurementListener);
        setBackground(Color.BLACK);
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setFocusable(false);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        setBorder(emptyBorder);
        topLabel = new JLabel();
        topLabel.setAlignmentX(0.5f);
        add(topLabel);
        add(slider);
        bottomLabel = new JLabel();
        bottomLabel.setAlignmentX(0.5f);
        add(bottomLabel);
        // Runs after the three children are added, so both labels and the slider get
        // white-on-black colors, no focus and empty borders.
        styleComponents(this);
        if (labelProvider.isApplicable()) {
            // Set after styleComponents so that its empty borders do not overwrite the gray border
            // and label padding.
            setBorder(new LineBorder(Color.GRAY));
            topLabel.setBorder(new EmptyBorder(4, 0, 4, 0));
            bottomLabel.setBorder(new EmptyBorder(4, 0, 4, 0));
            updateLabels();
        }
    }

    /**
     * Does nothing when the protocol does not apply. Otherwise the first orientation label goes on
     * top and the second at the bottom, and a null list clears both texts.
     */
    final void updateLabels() {
        if (!labelProvider.isApplicable()) {
            return;
        }
        ImmutableList labels = labelProvider.getOrientationLabels();
        String top = labels == null ? null : (String) labels.get(0);
        String bottom = labels == null ? null : (String) labels.get(1);
        topLabel.setText(top);
        bottomLabel.setText(bottom);
    }

    private MeasurementStoreListener createMeasurementListener() {
        return new SliceToolListener(this);
    }

    private ImageDatasetListener createDatasetListener() {
        return new DatasetUpdateListener(this);
    }

    final void refreshSlider() {
        // The repaint and label update are wrapped in a SliderRefreshTask and handed to
        // EventQueueUtilities.invokeNowOrLater.
        EventQueueUtilities.invokeNowOrLater(new SliderRefreshTask(this));
    }

    private JSlider createSlider(int orientation, int min, int max, int startingValue) {
        // Keeps the start value inside [min, max]; an out-of-range slice index is pulled to the
        // nearest end.
        int value = RangeUtilities.clamp(startingValue, min, max);
        try {
            JSlider slider;
            slider = new SliceSlider(this, orientation, min, max, value);
            slider.setFocusable(false);
            slider.setOpaque(false);
            // Inverted so that the lowest slice index sits at the top of the vertical slider.
            slider.setInverted(true);
            slider.setSnapToTicks(true);
            // With snapping and a major tick spacing of 1, every slice index is a tick.
            slider.setMajorTickSpacing(1);
            // The panel itself handles the slider's change, mouse and motion events.
            slider.addChangeListener(this);
            slider.addMouseListener(this);
            slider.addMouseMotionListener(this);
            return slider;
        } catch (IllegalArgumentException e) {
            throw new ViewerRuntimeException("Could not create a JSlider with min=" + min + ", max=" + max
                    + ", value=" + value, e);
        }
    }

    private MarkerProvider createSliderStateProvider() {
        return new SliceStateProvider(this);
    }

    public void detachListeners() {
        // Reverses the constructor's registrations using the same listener instances; the frame
        // and session are looked up again through the view's context.
        BaseViewerFrame frame = imageView.getContext().getViewingArea().getFrame();
        frame.removeEventListener(ImageViewEvent.class, viewChangedListener);
        frame.getSession().removeEventListener(ItemListEvent.class, stateEventListener);
        imageView.getDataset().getUpdateNotifier().removeListener(datasetListener);
        slider.removeChangeListener(this);
        slider.removeMouseListener(this);
        // The cast picks the MeasurementStoreListener overload of setListener when passing null.
        imageView.getSliceLayout().getViewedStatusManager().setListener((MeasurementStoreListener) null);
        tooltipController.hideOverlay();
    }

    private EventListener createViewChangedListener() {
        return new ViewChangedListener(this);
    }

    private EventListener createStateEventListener() {
        return new DatasetEventListener(this);
    }

    /**
     * When the image count changes, for example from 10 to 12 images, the maximum goes from 9 to
     * 11 and a refresh is queued. Labels are updated in either case.
     */
    final void syncSliderMaximum() {
        int maximum = imageView.getSliceLayout().getSortedImages().getSize() - 1;
        if (slider.getMaximum() != maximum) {
            slider.setMaximum(maximum);
            refreshSlider();
        }
        updateLabels();
    }

    /**
     * Recurses depth-first through JComponent children; children that are not JComponents are
     * skipped along with their descendants.
     */
    private static void styleComponents(Container c) {
        Component[] components = c.getComponents();
        for (int i = 0; i < components.length; ++i) {
            if (components[i] instanceof JComponent) {
                JComponent jc = (JComponent) components[i];
                jc.setFocusable(false);
                jc.setForeground(Color.WHITE);
                jc.setBackground(Color.BLACK);
                jc.setBackground(Color.BLACK);
                jc.setBorder(emptyBorder);
                if (components[i] instanceof Container) {
                    styleComponents((Container) components[i]);
                }
            }
        }
    }

    /**
     * Only a drag in progress whose value differs from the display index scrolls the view. A value
     * that already equals the index, as after ViewChangedListener's setValue, skips the scroll.
     * Once adjusting stops, the series view is refreshed.
     */
    public void stateChanged(ChangeEvent e) {
        int currentValue = imageView.getSliceDisplayModel().getIndex();
        int sliderValue = slider.getValue();
        if (currentValue != sliderValue && slider.getValueIsAdjusting()) {
            ViewingArea viewingArea = imageView.getContext().getViewingArea();
            // suspendRefresh and resumeRefresh are paired around the scroll; with a null viewing
            // area, the scroll runs without suspension.
            if (viewingArea != null) {
                viewingArea.suspendRefresh();
            }
            SeriesNavigator.scrollToIndex(imageView, sliderValue);
            if (viewingArea != null) {
                viewingArea.resumeRefresh();
            }
        }
        if (!slider.getValueIsAdjusting()) {
            imageView.getContext().refresh();
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        tooltipController.dismissOverlay();
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        Point pt = e.getPoint();
        // Assumes the slider's UI is the StackSliderUI installed by SliceSlider.updateUI;
        // findValueNear maps the mouse y to a slice index, or -1 when none is near.
        int value = ((StackSliderUI) slider.getUI()).findValueNear(pt.y);
        if (value != -1) {
            // If no overlay is showing, a hit leaves the cursor and overlay unchanged.
            if (tooltipController.hasOverlay()) {
                slider.setCursor(new Cursor(Cursor.HAND_CURSOR));
                // The overlay is placed using the slider's location converted into image view
                // coordinates.
                tooltipController.updateSliceOverlay(new StackPosition(value), getSliderLocationInImage(), pt);
            }
        } else {
            slider.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            tooltipController.dismissOverlay();
        }
    }

    private Point getSliderLocationInImage() {
        return SwingUtilities.convertPoint(slider, slider.getLocation(), imageView);
    }

    public void mousePressed(MouseEvent e) {
        // Selects this image, marks the area as dragging and suspends refresh before announcing a
        // stacking session start; mouseReleased clears dragging, refreshes the views and announces
        // the end.
        SeriesView seriesView = imageView.getContext();
        ViewingArea area = seriesView.getViewingArea();
        area.selectImage(seriesView.getPosition(), imageView.getSliceIndex());
        area.setDragging(true);
        area.suspendRefresh();
        area.getFrame().fireEvent(new StackingSessionEvent(this, imageView, true));
    }

    public void mouseReleased(MouseEvent e) {
        ViewingArea area = imageView.getContext().getViewingArea();
        area.setDragging(false);
        area.refreshViews();
        area.clearDragState();
        area.getFrame().fireEvent(new StackingSessionEvent(this, imageView, false));
    }
}
