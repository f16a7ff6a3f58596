/*
 * Action handler for the reference line toggle; executing it calls refreshViewer, which reapplies
 * the image settings of the viewing area of the frame given at construction.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

final class ToggleReferenceLinesAction extends AbstractActionHandler
{
   final ViewingFrame frame;

   ToggleReferenceLinesAction(ViewingFrame frame)
   {
	  this.frame = frame;
   }

   @Override
   public void executeAction(ActionEvent e)
   {
	  // Only refreshes the viewer.
	  ReferenceLinesFrameExtender.refreshViewer(frame);
   }
}
