/*
 * Subscribes a LayoutEventListener to the frame for layout and image-view hash events; the
 * listener reads the navigator and preferences fields and calls notifyCallback. apply alternates
 * between states: while the navigator is ready it applies quarter magnification, and once the
 * navigator reports not ready, the next apply clears it and reapplies the plain layout to the
 * targets. reset always returns to the plain layout and then reports the current state.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.MainframeLayoutEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.viewer.layout.protocol.QuarterMagNavigator;
import com.syrobex.viewer.layout.protocol.ViewLayoutUtils;

import java.util.Iterator;

/**
 * Drives the quarter-magnification navigator of a viewing frame
 * and reports navigation availability to a callback.
 */
public class ViewingAreaLayoutController {

	private final ViewingFrame frame;
	final QuarterMagNavigator navigator;
	final PreferenceNodeInterface preferences;
	private final EventListener listener;

	private LayoutChangeCallback callback;
	/**
	 * Starts true, so the first apply always tries the navigator.
	 */
	private boolean navigatorReady = true;

	public ViewingAreaLayoutController(ViewingFrame viewingFrame, PreferenceNodeInterface nodeInterface) {
		this.frame = viewingFrame;
		this.preferences = nodeInterface;
		this.navigator = new QuarterMagNavigator(this.frame);
		this.listener = this.createListener(this.frame);
		// With no callback set, notifyCallback does nothing.
		this.callback = null;
		this.frame.addEventListener(MainframeLayoutEvent.class, this.listener);
		this.frame.addEventListener(ImageViewHashEvent.class, this.listener);
	}

	public void setCallback(LayoutChangeCallback changeCallback) {
		this.callback = changeCallback;
	}

	public void apply() {
		boolean selectedSeriesMode = QuarterMagnificationHelper.isSelectedSeriesMode(this.preferences);
		if (this.navigatorReady) {
			this.navigator.apply(selectedSeriesMode);
			// If the navigator is not ready afterwards, the next apply takes the restore branch.
			this.navigatorReady = this.navigator.isReady();
		} else {
			// The navigator is updated before being cleared, and only then is the layout reapplied
			// in the current mode.
			this.navigator.update();
			this.navigator.clear();
			ViewLayoutUtils.applyLayoutToTargets(this.frame.getViewingArea(), selectedSeriesMode);
			// Reset to true so the following apply tries the navigator again.
			this.navigatorReady = true;
		}
	}

	void reset() {
		navigator.update();
		navigator.clear();
		// Unlike apply's restore branch, this applies the layout without a selected-series mode
		// and then notifies the callback.
		ViewLayoutUtils.applyLayout(this.frame.getViewingArea());
		this.notifyCallback();
	}

	private EventListener createListener(ViewingFrame viewingFrame) {
		return new LayoutEventListener(this, viewingFrame);
	}

	/**
	 * Tells the callback whether an image view that can be navigated is present:
	 * only the selected view in selected-series mode, otherwise any view.
	 */
	final void notifyCallback() {
		if (this.callback == null) {
			return;
		}
		if (QuarterMagnificationHelper.isSelectedSeriesMode(this.preferences)) {
			SeriesView activeSet = this.frame.getActiveImageSet();
			// With no active image set, the callback is not called and keeps its previous state.
			if (activeSet == null) {
				return;
			}
			boolean canStep = this.isVisibleImage(activeSet.getSelectedView());
			this.callback.onChanged(canStep);
		} else {
			// Reports false first, then true at the first qualifying view, so the callback can be
			// called twice in one pass.
			this.callback.onChanged(false);
			Iterator seriesIterator = this.frame.getViewingArea().getSeriesViews().iterator();
			while (seriesIterator.hasNext()) {
				SeriesView view = (SeriesView) seriesIterator.next();
				ImageView[] imageViews = view.getImageViews();
				for (ImageView imageView : imageViews) {

					if (!this.isVisibleImage(imageView)) {
						continue;
					}
					this.callback.onChanged(true);
					// The scan stops at the first qualifying view.
					return;
				}
			}
		}
	}

	private boolean isVisibleImage(ImageView imageView) {
		// A view qualifies only if it exists, its dataset is not empty, computed or filtered, and
		// its anchor point is not Center.
		return imageView != null &&
		!imageView.getDataset().isEmpty2() &&
		!imageView.getDataset().isComputed() &&
		!imageView.getDataset().isFiltered() &&
		imageView.getDisplayParameters().getAnchorPoint() != AnchorPoint.Center;
	}
}
