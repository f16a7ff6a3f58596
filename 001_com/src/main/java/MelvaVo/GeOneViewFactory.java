/*
 * Launcher feature factory registered under the config name given to the base class. It creates a
 * GeOneViewFeature for each session and attaches a frame extender only to viewer frames. It also
 * copies two settings from a config map into the launcher's preference node.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import java.util.Map;

public class GeOneViewFactory extends ThirdPartyLauncherFeature
{
	public GeOneViewFactory()
	{
		super("GEOneView");
	}

	@Override
	public ViewerFeature createFeature(ViewerSession session)
	{
		return new GeOneViewFeature(session, this);
	}

	@Override
	protected FrameExtender createDefaultFrameExtender(VersionedFeature feature, ViewingFrame currentFrame)
	{
		// Frames of any other type get no extender, signalled by null.
		if (currentFrame.getFrameType() != FrameExtender.FrameType.VIEWER)
			return null;
		else
			return new GeOneViewFrameExtender(currentFrame, (GeOneViewFeature)feature);
	}

	@Override
	public String getName()
	{
		return "GE OneView Integration";
	}

	@Override
	public void configureSettings(PreferenceNode node, Map map)
	{
		PreferenceNode launcherNode = node.getNode(getLaunchPath());
		// Map keys are the config name, a hyphen and the property name, for example
		// "<config>-BaseURL".
		setPropertyIfPresent(launcherNode, "BaseURL", map.get((new StringBuilder()).append(getConfigName()).append("-").append("BaseURL").toString()));
		setPropertyIfPresent(launcherNode, "DSN", map.get((new StringBuilder()).append(getConfigName()).append("-").append("DSN").toString()));
	}
}
