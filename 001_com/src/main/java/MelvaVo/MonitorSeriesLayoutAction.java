/*
 * Opens a grid size dialog for the selected monitor's series layout. The chosen grid reaches
 * MonitorSeriesLayoutListener, which reads this action's frame through the package-visible
 * mainframe field.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Layout.GridSelectionListener;
import Viewer.Layout.GridSizeDialog;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

public class MonitorSeriesLayoutAction extends AbstractActionHandler {
	final ViewingFrame mainframe;
	/**
	 * One listener is created per action and reused by every dialog this action opens.
	 */
	private final GridSelectionListener layoutListener = new MonitorSeriesLayoutListener(this);

	public MonitorSeriesLayoutAction(final BaseViewerFrame mainframe) {
		Preconditions.checkArgument(mainframe instanceof ViewingFrame);
		this.mainframe = (ViewingFrame)mainframe;
	}

	public void executeAction(final ActionEvent e) {
		new GridSizeDialog(mainframe, "Selected Monitor Series Layout", true, layoutListener);
	}
}
