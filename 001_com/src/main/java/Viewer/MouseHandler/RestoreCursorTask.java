/*
 * Run later on the event queue after a release, it resets the viewing area's cursor to the
 * stacking session handler's cursor.
 */
package Viewer.MouseHandler;

class RestoreCursorTask implements Runnable
{
	final CursorWrappingMouseHandler handler;

	RestoreCursorTask(CursorWrappingMouseHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void run()
	{
		handler.getFrame().getViewingArea().setCursor(handler.getFrame().getStackingSession().getHandler().getCursor());
	}
}
