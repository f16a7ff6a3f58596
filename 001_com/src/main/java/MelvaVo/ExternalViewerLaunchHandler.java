package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Base for launch actions that start a desktop viewer process; subclasses supply the arguments,
 * icon file and viewer name.
 */
public abstract class ExternalViewerLaunchHandler extends LaunchHandler {

	private ImageIcon icon;

	/**
	 * Constructs an external viewer action.
	 * 
	 * @param frame The frame with which the external viewer action is associated.
	 * @param feature The feature containing the client name, command and other general properties.
	 */
	public ExternalViewerLaunchHandler(ViewingFrame frame, ViewerFeature feature) {
		super(frame, feature);
	}

	@Override
	protected ExternalViewerServerSettings getFeature() {
		return (ExternalViewerServerSettings)super.getFeature();
	}

	@Override
	protected ImageIcon getIcon() {
		// The icon loads on first use and is cached, so getIconName() is read only once per
		// instance.
		if (icon == null) {
			icon = ViewerIconLoader.loadIcon(getIconName());
		}
		return icon;
	}
	
	@Override
	public boolean supportsToolBar() {
		return true;
	}

	@Override
	protected boolean isApplicable(SeriesView series) {
		// Applies only when the series has images and the settings are fully configured.
		return !series.getDataset().isEmpty2() && isVisibleInMenu();
	} 

	@Override
	protected boolean isVisibleInMenu() {
		return getFeature().isConfigured();
	}
	
	@Override
	protected String getDisplayName() {
		return getViewerName() + " Viewer";
	}

	/**
	 * Creates and returns a pre-configured Launch Action instance.
	 *
	 * @param imageDataset image dataset that will passed to the newly created LaunchAction
	 *
	 * @return a new LaunchAction instance that is able to launch external viewer.
	 */
	@Override
	protected LaunchTask createLaunchAction(ImageDataset imageDataset) {
		ExternalViewerServerSettings feature = getFeature();
		String[] params = buildArguments(imageDataset, feature);
		// The client path is split on double quotes, so a quoted path with spaces stays one
		// element, and the viewer arguments follow it in order.
		List<String> commands = new SplitQuoted('"').split(feature.getClientPath());
		commands.addAll(Arrays.asList(params));
		return new ExternalViewerFeatureExtender(this, getFrame(), commands);
	}
	
	/**
	 * Returned strings are appended after the executable path as separate process arguments.
	 */
	protected abstract String[] buildArguments(ImageDataset imageDataset, ExternalViewerServerSettings feature);
	
	protected abstract String getIconName();
	
	protected abstract String getViewerName();
	
}
