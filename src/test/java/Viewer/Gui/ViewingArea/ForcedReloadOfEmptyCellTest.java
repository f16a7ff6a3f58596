package Viewer.Gui.ViewingArea;

import static Viewer.Unconstructed.allocate;
import static Viewer.Unconstructed.set;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.ExceptionHandler;

import MelvaVo.SeriesImageKey;

import Viewer.Event.GridIndexEvent;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.OrderIdUtilities;
import Viewer.Layout.SeriesViewDescription;

import com.syrobex.viewer.mammocad.MammoCadViewingFrameController;

import java.lang.ref.Reference;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Page Down to a series of a teaching case not yet loaded in the case's frame: the cell gets the
 * series' key but shows the empty dataset (no dataset for the series yet), and the refresh fires a
 * forced grid index event for it. The CAD marks' slice listener read the study of the empty
 * dataset's series, which is null (NullPointerException, "Error in event listener" and an IV_1
 * notification).
 */
public class ForcedReloadOfEmptyCellTest
{
	@Test
	public void aCellShowingTheEmptyDatasetRequestsNoStudy() throws Exception
	{
		ViewingGridElement cell = ViewingGridElement.forDatasetId(new SeriesImageKey("2.25.2", 0), new SeriesViewDescription(),
			OrderIdUtilities.CURRENT_ORDER_ID, false, null, null);
		cell.setSeriesView(EmptyCellView.create());
		ViewingArea area = (ViewingArea)allocate(CellFilledWhenSeriesOpensTest.Area.class);
		ViewSlotState state = new ViewSlotState();
		state.setViewingGrid(new ViewingGrid(area, null));
		state.getViewingGrid().ensureSize(1);
		state.getViewingGrid().setViewingGridElement(0, cell);
		set(ViewingArea.class, area, "state", state);

		SeriesLayoutDialogGridTest.Frame frame = (SeriesLayoutDialogGridTest.Frame)allocate(SeriesLayoutDialogGridTest.Frame.class);
		frame.area = area;
		set(ViewerFrame.class, frame, "eventDispatcher", new EventDispatcher());
		set(ViewingFrame.class, frame, "loadHandlers", new ArrayList());
		frame.setExceptionHandler(ExceptionHandler.THROWING_HANDLER);
		// registers its slice listener for the frame's grid index events
		MammoCadViewingFrameController controller = new MammoCadViewingFrameController(frame, new AbstractAction()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
			}
		});

		// as the area's refresh fires it for the reloaded cell
		SwingUtilities.invokeAndWait(() -> frame.fireEvent(new GridIndexEvent(area, 0, cell.getDatasetId(), true)));
		Reference.reachabilityFence(controller);
	}
}
