package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Layout.GridSelectionListener;
import Viewer.Layout.GridSizeDialog;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

/**
 * Opens a grid size dialog whose choice is applied to the selected view's monitor.
 */
public class MonitorSeriesLayoutAction extends AbstractActionHandler {
	final ViewerFrame2 mainframe;
	/**
	 * One listener is reused for every dialog this action opens.
	 */
	private final GridSelectionListener layoutListener = new MonitorSeriesLayoutListener(this);

	public MonitorSeriesLayoutAction(final BaseViewerFrame mainframe) {
		Preconditions.checkArgument(mainframe instanceof ViewerFrame2);
		this.mainframe = (ViewerFrame2)mainframe;
	}

	public void executeAction(final ActionEvent e) {
		new GridSizeDialog(mainframe, "Selected Monitor Series Layout", true, layoutListener);
	}
}
