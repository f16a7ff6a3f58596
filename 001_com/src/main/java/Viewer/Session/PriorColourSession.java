/*
 * A linked-stacking session that also owns a scroll-sync handler and a prior colour-coding
 * controller, both bound to the main frame at construction. close releases the superclass
 * resources first, then the handler's listeners and the controller. The stacking callback starts
 * as a page-key handler and can be replaced by a presenter.
 */
package Viewer.Session;

import MelvaVo.ExtensionContext;
import MelvaVo.PageKeyHandler;

import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.ScrollSyncHandler;

public class PriorColourSession extends LinkedStackingSession
{
	private final ScrollSyncHandler handler;
	private final PriorColourCodingController colourCoding;

	public PriorColourSession(ViewingFrame mainframe)
	{
		super(mainframe);

		handler = new ScrollSyncHandler(mainframe);
		colourCoding = new PriorColourCodingController(mainframe);
	}

	@Override
	public void close()
	{
		super.close();
		handler.removeListeners();
		colourCoding.close();
	}

	@Override
	protected void initMouseHandlers()
	{
		// The default callback is a PageKeyHandler, which needs the frame as a ViewingFrame; the
		// cast fails if mainframe is another type.
		linkedStackingCallback = new PageKeyHandler((ViewingFrame)mainframe);
	}

	public void setPresenter(ExtensionContext presenter)
	{
		// Replacing the field alone would not take effect, so registerCallback is called to
		// register the new presenter.
		linkedStackingCallback = presenter;
		registerCallback();
	}

	public ScrollSyncHandler getScrollSyncHandler()
	{
		return handler;
	}

	public PriorColourCodingController getColourCodingController()
	{
		return colourCoding;
	}
}
