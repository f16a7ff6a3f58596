/*
 * Menu action that opens the mammography user guide PDF through the help handler, for the frame it
 * was created with.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Handler.HelpHandler;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
final class UserGuideAction extends AbstractActionHandler {
   final BaseViewerFrame mainframe;

   UserGuideAction(BaseViewerFrame viewer) {
      mainframe = viewer;
   }

   @Override
   public void executeAction(ActionEvent evt) {
      // The help handler receives the document's file name together with the same label used for
      // the menu item.
      HelpHandler.openHelpDocument(mainframe, "Mammography_Viewer_User_Guide.pdf", "Mammography User Guide (PDF)");
   }
}
