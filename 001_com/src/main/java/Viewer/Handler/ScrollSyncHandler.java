package Viewer.Handler;

import GuiUtilities.Event.EventListener;

import MelvaVo.ActionCheckBoxMenuItem;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.ItemListEvent;
import Viewer.Event.ViewAreaInitiatorEvent;
import Viewer.Event.ViewingAreaPanelEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;

import com.syrobex.lib.dicomtools.Modality;

import java.util.EventObject;
import java.util.List;

import javax.swing.Action;

/**
 * The ScrollSyncHandler is a class managing the image scroller shown on the image views.
 * <br>
 */
public class ScrollSyncHandler implements EventListener
{
	private final BaseViewerFrame frame;
	private final Action scrollAction;

	public ScrollSyncHandler(BaseViewerFrame frame)
	{
		this.frame = frame;
		// These registrations must match removeListeners, or this handler keeps receiving events
		// after being discarded.
		this.frame.addEventListener(ImageViewHashEvent.class, this);
		this.frame.addEventListener(ViewingAreaPanelEvent.class, this);
		this.frame.addEventListener(ViewAreaInitiatorEvent.class, this);
		this.frame.getSession().addEventListener(ItemListEvent.class, this);

		// The action is looked up by the "IMAGE-SCROLLER" key, so the toolbar and menu items share
		// a single action and its selected state.
		scrollAction = this.frame.getOrCreateAction("IMAGE-SCROLLER", createScrollAction());
	}

	private AbstractActionHandler createScrollAction()
	{
		return new ScrollAction(this);
	}

	public void removeListeners()
	{
		frame.getSession().removeEventListener(ItemListEvent.class, this);
		frame.removeEventListener(ImageViewHashEvent.class, this);
		frame.removeEventListener(ViewingAreaPanelEvent.class, this);
		frame.removeEventListener(ViewAreaInitiatorEvent.class, this);
		// Removing the ItemListEvent listener a second time follows the first removal above.
		frame.getSession().removeEventListener(ItemListEvent.class, this);
	}

	private ActionCheckBoxMenuItem newScrollItem()
	{
		return new ActionCheckBoxMenuItem(scrollAction);
	}

	/**
	 * Each call returns a new item bound to the shared action, so all items stay in step.
	 */
	public ActionCheckBoxMenuItem getToolbarItem()
	{
		return newScrollItem();
	}

	public ActionCheckBoxMenuItem getMenuItem()
	{
		return newScrollItem();
	}

	/**
	 * Toggle whether scrolling is active.
	 */
	public void toggleScrolling()
	{
		// Ignore the toggle if the scroll action is disabled.
		if (!isActionEnabled())
		{
			return;
		}

		// The new state is the inverse of the action's current selected state.
		applyScrollState(!isActionSelected());
	}

	/**
	 * Enable or disable scrolling.
	 *
	 * @param state Flag that determines whether scrolling should be enabled or not
	 */
	public void applyScrollState(boolean state)
	{
		if (frame == null || frame.getViewingArea() == null)
		{
			return;
		}

		// Records the scroller state before any views are changed.
		frame.getPreferences().setShowImageScroller(state);

		// Also writes the state into the selected row's modality preferences and the action's
		// selected flag.
		updateModality(state);
		for (SeriesView seriesView : (List<SeriesView>) frame.getViewingArea().getSeriesViews())
		{
			applyToRow(seriesView, state);
		}
	}

	/**
	 * Set the scrolling state on the given row.
	 *
	 * @param row Row to enable or disable scrolling on
	 * @param state Flag that determines whether scrolling is enabled or not
	 */
	private void applyToRow(SeriesView row, boolean state)
	{
		// Disposed rows are skipped so no views are touched after disposal.
		if (row.isDisposed())
		{
			return;
		}
		applyToView(row.getSelectedView(), state);
	}

	/**
	 * Set the scrolling state on the given view.
	 *
	 * @param imageView Image view to enable or disable scrolling on
	 * @param state Flag that determines whether scrolling is enabled or not
	 */
	private void applyToView(ImageView imageView, boolean state)
	{
		// Make sure that the imageView is on the same viewingArea as frame is on
		if (frame.getViewingArea() != imageView.getContext().getViewingArea())
		{
			// Events may come from views of another viewing area; those are ignored.
			return;
		}

		SeriesView row = imageView.getContext();

		// At most one scroller is shown per row: the selected view keeps it only when it can
		// scroll, otherwise every scroller in the row is hidden.
		if (state && canScroll(imageView))
		{
			clearOtherViews(row, imageView);
			imageView.showScroller();
		}
		else
		{
			clearOtherViews(row, null);
		}
	}

	/**
	 * Is the scroll action selected.
	 *
	 * @return true if the scroll action is selected, false otherwise
	 */
	final boolean isActionSelected()
	{
		// Throws if "SwingSelectedKey" has never been set, because the null cannot be unboxed.
		return (Boolean) scrollAction.getValue("SwingSelectedKey");
	}

	/**
	 * Is the scroll action enabled.
	 *
	 * @return true if the scroll action is enabled, false otherwise
	 */
	private boolean isActionEnabled()
	{
		return scrollAction.isEnabled();
	}

	/**
	 * Update the modality of the scroll action.
	 *
	 * @param state Flag that determines whether scrolling is enabled or not
	 */
	private void updateModality(boolean state)
	{
		if (frame == null || frame.getViewingArea() == null)
		{
			return;
		}

		// The preference is stored for the modality of the selected row only, even though every
		// row is updated.
		Modality modality = frame.getViewingArea().getSelectedSeriesView().getDataset().getModality();

		frame.getPreferences().getModalityPreferencesFor(modality).setShowImageScroller(state);
		scrollAction.putValue("SwingSelectedKey", state);
	    }

    /**
     * Set whether or not the scroll action is enabled.
     *
     * @param state Flag that determines whether scroll action is enabled or not
     */
    public void setActionEnabled(boolean state)
    {
        // Enable or disable the scroll action.
        scrollAction.setEnabled(state);
    }

	/**
	 * Process an event received from another EventList
	 *
	 * @param evt Event from another EventList
	 */
	@Override
	public void eventReceived(EventObject evt)
	{
		// Enablement is refreshed on every event before the selected check, so availability
		// follows the session even while scrolling is off.
		setActionEnabled(frame.getStackingSession().isImageScrollerAvailable());


		// Scrollers are applied only while the action is selected; otherwise the event changes
		// nothing else.
		if (!isActionSelected())
		{
			return;
		}

		if (evt instanceof ImageViewHashEvent)
		{
			ImageView imageView = (ImageView) evt.getSource();
			applyToView(imageView, true);
		}

		else if (evt instanceof ViewingAreaPanelEvent)
		{
			applyScrollState(true);
		}

		else if (evt instanceof ViewAreaInitiatorEvent)
		{
			// Assumes the event source is a SeriesView.
			applyToRow((SeriesView) evt.getSource(), true);
		}

		else if (evt instanceof ItemListEvent)
		{
			ViewingArea viewingArea = frame.getViewingArea();
			if (viewingArea == null)
			{
				return;
			}
			SeriesView row = viewingArea.getSelectedSeriesView();

			if (row != null)
			{
				ImageView imageView = row.getSelectedView();
				if (imageView != null)
				{
					applyToView(imageView, true);
				}
			}
		}
	}

	/**
	 * Hide the scrollers of the row's image views, except the one of the given view.
	 *
	 * @param row Parent row or containing image view
	 * @param view Image view whose scroller should not be disabled
	 */
	private static void clearOtherViews(SeriesView row, ImageView view)
	{
		for (int i = 0; i < row.getImageViewCount(); i++)
		{
			ImageView imageView = row.getImageView(i);

			// A null view hides every shown scroller in the row.
			if ((imageView != view) && imageView.isScrollerShowing())
			{
				imageView.hideScroller();
			}
		}
	}

	public static boolean canScroll(ImageView imageView)
	{
		if (imageView == null)
		{
			return false;
		}
		// A single image (count 1) or an empty list gives nothing to scroll.
		boolean imageCountOk = imageView.getContext().getDisplayedDataset().getSortedImages().getSize() > 1;
		return imageView.getContext().isInteractive() && imageCountOk;
	}
}
