/*
 * Registers Mirada XD as an external viewer under the MiradaXD key, making a MiradaXdLauncher for
 * each frame it is asked for. configureSettings copies only the ApplicationPath option into the
 * launch-path node, reading it from the flat map under the config name, a dash and
 * ApplicationPath.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.Map;

public class MiradaXdProcess
	extends ExternalViewerLauncher
{
	final static String miradaXdKey = "MiradaXD";
	final static String miradaXdName = "Mirada XD";

	public MiradaXdProcess() {
		super(miradaXdKey);
	}

	@Override
	public String getName() {
		return miradaXdName;
	}

	@Override
	protected LaunchHandler createLaunchItem(ExternalViewerSettings settings, ViewingFrame frame) {
		return new MiradaXdLauncher(settings, frame);
	}

	@Override
	public void configureSettings(PreferenceNode storage, Map values) {
		PreferenceNode sub = storage.getNode(getLaunchPath());
		setPropertyIfPresent(sub, "ApplicationPath", values.get(getConfigName() + '-' + "ApplicationPath"));
	}
}
