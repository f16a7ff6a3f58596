/*
 * Plugs the advanced-visualization frame extender into viewing frames and offers static helpers
 * that reach that extender through a frame's extender manager. createExtender attaches an extender
 * only to ViewingFrame instances and returns null for any other frame, while createFeature builds
 * the session-level VolumeRenderingFeature. The static helpers look the extender up on every call.
 * When a frame has no extender, or a session has no feature, they do nothing or return null or
 * false.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

public class AdvancedVisualizationFeature
    extends FrameExtenderFactory
{
	@Override
	public FrameExtender createExtender(ViewerFrame c)
	{
		if (c instanceof ViewingFrame) {
			return new AdvancedVisualizationFrameExtender((ViewingFrame)c);
		}
	    return null;
	}

	@Override
	public String getName()
	{
		return "Advanced Visualization";
	}

	@Override
	public ViewerFeature createFeature(ViewerSession p)
	{
		return new VolumeRenderingFeature(p);
	}

	@Override
	public boolean isEnabled()
	{
		// The instance check is fixed at false; the static isEnabled(ViewerSession) below asks the
		// session's feature instead.
		return false;
	}

	public static void resetFrame(ViewingFrame w)
	{
		AdvancedVisualizationFrameExtender viewingareaextender = findExtender(w);
	
		if (viewingareaextender == null) {
			return;
		} else {
			viewingareaextender.reset();
			return;
		}
		
	}

	public static ReformattedViewRenderer getFeatureState(ViewingFrame w)
	{	
		AdvancedVisualizationFrameExtender viewingareaextender = findExtender(w);

		if (viewingareaextender == null) {
			return null;
		} else {
            return viewingareaextender.createState();
		}
		
	}

	private static AdvancedVisualizationFrameExtender findExtender(ViewingFrame w)
	{
		return (AdvancedVisualizationFrameExtender)w.getExtenderManager().findExtender(AdvancedVisualizationFrameExtender.class);
	}

	/**
	 * A null session, or a session with no VolumeRenderingFeature registered, gives false;
	 * otherwise the answer is that feature's volume access.
	 */
	public static boolean isEnabled(ViewerSession p)
	{
		if (p == null) {
			return false;
		} else {
			VolumeRenderingFeature reconsession = (VolumeRenderingFeature)p.findFeatureHandler(VolumeRenderingFeature.class);
	        return reconsession != null ? reconsession.hasVolumeAccess() : false;
		}
	}

	/**
	 * Does nothing when getFeatureState yields null, which happens with no extender or when
	 * createState finds no volume access.
	 */
	public static void applyState(ViewingFrame w)
	{
		ReformattedViewRenderer controller = getFeatureState(w);
		if (controller != null) {
			controller.updateView(w);
		}
		
	}
}
