/*
 * Tool handler that starts the magnifier on its action command and, on activation, selects the
 * magnifier tool set, fills its handlers and applies its cursor.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.ToolHandler;
import Viewer.MouseHandler.MouseHandler;
import Viewer.MouseHandler.MouseToolSet;
import Viewer.MouseHandler.WindowLevelMouseHandler;

import java.awt.event.ActionEvent;

public class MagGlassActionHandler extends ToolHandler
{

	public MagGlassActionHandler(BaseViewerFrame f)
	{
		super(f);
	}

	@Override
	public void executeAction(ActionEvent e)
	{
		if (e.getActionCommand().equals(MagGlassFeature.MAG_GLASS_ID))
		{
			start();
		}
	}

	@Override
	public void activate()
	{
		MouseToolSet mouseToolSet = selectTool(MagGlassFeature.MAG_GLASS_ID);
		this.configureMouseHandler(mouseToolSet);
		applyMode(frame, false, mouseToolSet.getCursor(), MagGlassFeature.MAG_GLASS_ID);

	}

	private void configureMouseHandler(MouseToolSet mouseToolSet)
	{

		MagGlassMouseHandler magHandler = new MagGlassMouseHandler(frame);

		// The slots hold a glass handler, a window/level handler, that handler wrapped so a press
		// first reveals an armed glass, and a second glass handler.
		WindowLevelMouseHandler wlHandler = WindowLevelMouseHandler.create(frame);
		MouseHandler mainWl = MagGlassMouseHandler.wrapWithFallback(wlHandler);
		MagGlassMouseHandler scrollHandler = new MagGlassMouseHandler(frame);
		mouseToolSet.setHandlers(magHandler, wlHandler, mainWl, scrollHandler);
	}
}
