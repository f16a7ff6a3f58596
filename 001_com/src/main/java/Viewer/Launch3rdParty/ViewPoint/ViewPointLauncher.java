/*
 * Registers ViewPoint as an external viewer under its product name and creates a ViewPointViewer
 * for each settings and frame pair the base launcher asks for.
 */
package Viewer.Launch3rdParty.ViewPoint;

import MelvaVo.ExternalViewerLauncher;
import MelvaVo.ExternalViewerSettings;
import MelvaVo.LaunchHandler;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * @see ExternalViewerLauncher
 */
public class ViewPointLauncher extends ExternalViewerLauncher {

	private static final String PRODUCT_NAME = "ViewPoint";

	public ViewPointLauncher() {
		super(PRODUCT_NAME);
	}

	@Override
	protected LaunchHandler createLaunchItem(ExternalViewerSettings settings, ViewingFrame frame) {
		return new ViewPointViewer(settings, frame);
	}

    @Override
    public String getName() {
        return PRODUCT_NAME;
    }
}
