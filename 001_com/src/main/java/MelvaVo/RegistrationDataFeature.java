/*
 * Creates the registration extender for viewer frames and offers static helpers: a test for the
 * registration modality and a frame-wide transform lookup between two frames of reference. Every
 * frame passed to createExtender gets a RegistrationSeriesFilter, even when no extender is
 * returned for it.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.FrameOfReference;

public class RegistrationDataFeature extends FrameExtenderFactory
{
   @Override
   public String getName()
   {
	  return "Registration Data Feature";
   }

   @Override
   public boolean isEnabled()
   {
	  return true;
   }

   @Override
   public FrameExtender createExtender(ViewerFrame frame)
   {
	  frame.addBoundHandler(new RegistrationSeriesFilter());
	  if (isViewerFrame(frame))
	  {
		 return new RegistrationDataFrameExtender((ViewingFrame)frame);
	  }
	  return null;
   }

   static boolean isViewerFrame(ViewerFrame frame)
   {
	  // Only viewer frames of type ViewingFrame get the registration extender.
	  return frame instanceof ViewingFrame && frame.getFrameType() == FrameExtender.FrameType.VIEWER;
   }

   public static boolean isRegistrationModality(String modality)
   {
	  // Compares the instance that Modality.getInstance returns for the string against REG.
	  return Modality.REG == Modality.getInstance(modality);
   }

   public static CoordinateTransform findTransform(BaseViewerFrame frame, FrameOfReference a, FrameOfReference b)
   {
	  // Any null argument, or a frame without the extender, yields null, which callers read as no
	  // registration.
	  if (frame == null || a == null || b == null)
	  {
		 return null;
	  }
	  RegistrationDataFrameExtender extender = (RegistrationDataFrameExtender)frame
			 .findExtender(RegistrationDataFrameExtender.class);
	  if (extender == null)
	  {
		 return null;
	  }
	  return extender.findTransform(a, b);
   }

}
