/*
 * Colour-coding controller for viewer frames that returns the WindowHolder it was built with and
 * supplies the per-frame parts: a ToggleActionHandler bound to the close-all command, a
 * ViewerFrameHandler, and the default patient menu contributor. It is always enabled and labels a
 * data set by its patient's name.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.MenuContributor;
import MelvaVo.PatientMenuBuilder;
import MelvaVo.DataSet;

import Viewer.Handler.FrameActionHandler;
import Viewer.Handler.ViewerFrameHandler;
import Viewer.Handler.ToggleActionHandler;
import Viewer.Session.WindowHolder;

import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

public class ViewerFrameSource extends AbstractColourCodingController {
   /**
    * ViewerFrameManager passes itself here, so getSession returns that manager.
    */
   private final WindowHolder session;

   public ViewerFrameSource(WindowHolder session, RelevantPriorManagerProvider relevantPriorManagerProvider) {
      super(relevantPriorManagerProvider);
      this.session = session;
   }

   @Override
   public WindowHolder getSession() {
      return session;
   }

   @Override
   protected ToggleActionHandler createDataHandler(ViewingFrame frame) {
      // The handler is tied to the "CLOSE-ALL" command.
      return new ToggleActionHandler(frame, "CLOSE-ALL");
   }

   @Override
   protected FrameActionHandler createHandler(ViewingFrame frame) {
      return new ViewerFrameHandler(frame);
   }

   @Override
   protected MenuContributor createViewingAreaHandler() {
      return PatientMenuBuilder.createDefault();
   }

   @Override
   public boolean isEnabled() {
      return true;
   }

   @Override
   public String formatLabel(DataSet series2) {
      return series2.getPatient().getPatientName();
   }
}
