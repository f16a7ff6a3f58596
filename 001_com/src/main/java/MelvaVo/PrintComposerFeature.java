/*
 * Feature that creates a single print composer frame on first request and registers it with the
 * session. Its preferences node is "/DicomPrint".
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.DicomPrint.Composer.PrintComposerFrame;

public class PrintComposerFeature extends Viewer.Feature.BoundsFeature
{
	private PrintComposerFrame printComposerFrame;

	public PrintComposerFeature(Viewer.Session.ViewerSession session)
	{
		super(session, session.getPreferences().getNodeManager("/DicomPrint"));
	}

	@Override
	protected Viewer.Gui.Mainframe.BaseImageFrame getFrame()
	{
	    // The event dispatch thread check runs before the frame field is read or set.
	    EventQueueUtilities.ensureEventDispatcherThread();

		if (this.printComposerFrame == null) {
			this.printComposerFrame = new PrintComposerFrame(this);			
			this.session.registerFrame(this.printComposerFrame);
		}
        
		return this.printComposerFrame;
	}
}
