/*
 * Adds the DSA action to a viewing frame, enabled only while the selected series is XA. On
 * activation it swaps the selected source series for a subtracted DsaDataset in the same grid cell
 * and opens a SubtractionDialog to tune it. Frame and session events drive enablement through
 * eventReceived, and activate and openDsa build the DSA view. The dialog calls onDsaClosed, which
 * puts the source back. The dialog field is set while a dialog is open and cleared by onDsaClosed,
 * so a second activation re-shows the dialog instead of building another DSA dataset.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ComponentSourceEvent;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.ItemListEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.LayoutUtils;
import Viewer.Layout.SeriesViewDescription;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.PersistentImageId;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Action;

public class DsaController extends AbstractActionHandler implements EventListener {
	/**
	 * Multiplier for the source's default window width on the subtraction result; 0.5 turns width
	 * 400 at centre 40 into width 200 at the same centre.
	 */
	private static final double WIDTH_FACTOR = 0.5;
	private final ViewingFrame mainframe;
	private final Action dsaAction;
	private SubtractionDialog dialog;
	
	DsaController(ViewingFrame mainframe) {
		this.mainframe = mainframe;
		// The action is obtained from the frame under DsaFeature.NAME and starts disabled until an
		// event shows an XA series.
		dsaAction = this.mainframe.getOrCreateAction(DsaFeature.NAME, this);
		dsaAction.setEnabled(false);
		
		this.mainframe.addEventListener(ImageViewHashEvent.class, this);
		this.mainframe.addEventListener(ComponentSourceEvent.class, this);
		// Item list events come from the session, not the frame, and fall through to the last
		// branch of eventReceived.
		this.mainframe.getSession().addEventListener(ItemListEvent.class, this);
		this.mainframe.addCloseListener(new MainframeEventRegistrar(this));
	}
	
	@Override
	public void executeAction(ActionEvent e) {
		activate();
	}
	
	/**
	 * Re-shows an open dialog rather than creating a second DSA; otherwise opens one only for an
	 * XA dataset that is not itself a DsaDataset, so a subtraction result is never subtracted
	 * again.
	 */
	public void activate() {
		if (dialog != null) {
			dialog.show();
			return;
		}

		ImageView imgView = getActiveView();
		ImageDataset dataset = imgView == null ? null : imgView.getDataset();
		if (dataset != null && dataset.getModality() == Modality.XA && !(dataset instanceof DsaDataset)) {
			openDsa(dataset, imgView.getSliceDisplayModel());
		}
	}
	
	@Override
	public void eventReceived(EventObject event) {
		// Hash events from views in another viewing area are ignored; those from this frame's area
		// re-evaluate the action from that view's dataset.
		if (event instanceof ImageViewHashEvent) {
			SeriesView series = ((ImageView)event.getSource()).getContext();
			if (series.getViewingArea() != mainframe.getViewingArea()) {
				return;
			}
			updateActionState(series.getDataset());
		}
		else if (event instanceof ComponentSourceEvent) {
			// Any component source change disables the action until a later event re-enables it.
			setActionEnabled(false);
		}
		else {
			// Remaining events re-evaluate from the selected series and disable the action when
			// none is selected; with no viewing area the state is left unchanged.
			ViewingArea imgArea = mainframe.getViewingArea();
			if (imgArea == null) {
				return;
			}
			SeriesView series = imgArea.getSelectedSeriesView();
			if (series == null) {
				setActionEnabled(false);
			}
			else {
				updateActionState(series.getDataset());
			}
		}
	}
	
	Action getAction() {
		return dsaAction;
	}
	
	/**
	 * Pauses the result's streaming, then re-places the source in the grid only while it is still
	 * alive (which resumes the source's streaming; the two share one reader), and drops the
	 * dialog reference.
	 */
	public void onDsaClosed(DsaDataset dataset) {
		dataset.getDatasetGroup().stop();
		if (!dataset.getSource().isDisposed()) {
			placeDsaInGrid(dataset, dataset.getSource());
		}
		dialog = null;
	}
	
	/**
	 * Narrows the window on the DSA image: the width is the source's default width times
	 * WIDTH_FACTOR, the centre is unchanged, and the result is applied to the display parameters
	 * keyed by the DSA dataset's image id.
	 */
	private void applyWindowLevel(DsaDataset dataset, ViewerStack sliceDisplay) {
		ImageDataset source = dataset.getSource();
		WindowLevel wl = source.getDefaultWindowLevel(source.getImageId3());
		
		WindowLevel narrowerWl = WindowLevel.createWindowLevelFromWidthCentre(wl.getWidth() * WIDTH_FACTOR,
				wl.getCentre());
		sliceDisplay.getDisplayParameters(dataset.getImageId3()).setWindowLevel(narrowerWl);
	}

	/**
	 * Restores the previous slice only if that position exists in the new stack's sorted images;
	 * otherwise the loader keeps its own position.
	 */
	private void showSliceIfVisible(StackPosition position, ViewerStack display) {
		if (display.getSortedImages().isValidPosition(position)) {
			display.getLoader().setPosition(position);
		}
	}

	/**
	 * The DSA is placed into the grid first, and the active view is read afterwards from the grid.
	 * The dialog is built on that view's stack. Streaming is then paused, the old slice position
	 * restored, the series reset, and the window level narrowed last.
	 */
	private void openDsa(ImageDataset dataset, StackPosition position) {
		DsaDataset dsaDataset = DsaDataset.create(mainframe.getSession().getDatasetStore(), dataset,
				dataset.getImageIdList());
		placeDsaInGrid(dataset, dsaDataset);
		
		ImageView imgView = getActiveView();
		SeriesView series = imgView.getContext();
		ViewerStack display = series.getDisplayedDataset();
		imgView.getSliceDisplay().getFrame().invalidate();
		
		dialog = new SubtractionDialog(mainframe, dsaDataset, ImageStack.fromSeries(display), this);
		// The SubtractionDialog constructor starts the shared dataset group; it is stopped again
		// here before the slice position and window level are set.
		dsaDataset.getDatasetGroup().stop();
		showSliceIfVisible(position, display);
		series.reset();
		
		applyWindowLevel(dsaDataset, display);
	}

	/**
	 * Replaces the grid cell holding the first argument's series with the second argument's
	 * series, using layout options for the second argument's modality and image count, then starts
	 * its dataset group. It is called as (source, DSA) to show the subtraction and as (DSA,
	 * source) to restore the source on close.
	 */
	private void placeDsaInGrid(ImageDataset dataset, ImageDataset dsaDataset) {
		ViewingArea area = mainframe.getViewingArea();
		int index = area.indexOfDataset(dataset.createSeriesKey());
		SeriesViewDescription newOpts = LayoutUtils.createLayoutOptions(mainframe, index,
				dsaDataset.getModality(), dsaDataset.getImageCount());
		area.setImage(index, dsaDataset.createSeriesKey().getSeriesUid(), dsaDataset.createSeriesKey().getImageNumber(),
				PersistentImageId.NOT_USED, newOpts, ViewingGridElementContext.SYSTEM);
		dsaDataset.getDatasetGroup().start();
	}

	private ImageView getActiveView() {
		return mainframe.getViewingArea().getSelectedSeriesView().getSelectedView();
	}

	/**
	 * Enabled only for XA; a CT selection, for example, disables it.
	 */
	private void updateActionState(ImageDataset dataset) {
		setActionEnabled(dataset.getModality() == Modality.XA);
	}
	
	private void setActionEnabled(boolean enabled) {
		dsaAction.setEnabled(enabled);
	}
}
