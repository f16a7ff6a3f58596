/*
 * Registers image export with the viewer: the session gets an ExportPreferences feature, and each
 * BaseViewerFrame gets an ImageExportFrameExtender.
 */
package com.syrobex.viewer.imageexport;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

/**
 * Image and movie export: the session keeps the export preferences, and each viewer frame gets
 * the export menu items.
 */
public class ImageExportFeature extends FrameExtenderFactory {
    private static final String FEATURE_NAME = "Image Export Feature";

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public FrameExtender createExtender(ViewerFrame frame) {
        // Other frame types get null, meaning no extender.
        if (!(frame instanceof BaseViewerFrame)) {
            return null;
        }
        return new ImageExportFrameExtender((BaseViewerFrame) frame);
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) {
        // Each call creates a new ExportPreferences for the given session; the frame extenders
        // find it through the session by its class.
        return new ExportPreferences(session);
    }
}
