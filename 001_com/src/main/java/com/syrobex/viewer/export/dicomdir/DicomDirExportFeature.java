/*
 * Feature factory for DICOM export and CD/DVD burning. It defines three action descriptors (burn,
 * export, and export with viewer), each with a label, an icon and no key binding. createFeature
 * builds an OpticalDriveWriteDetector, which registers these descriptors and starts drive
 * detection. createExtender builds the menu extender.
 */
package com.syrobex.viewer.export.dicomdir;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.event.KeyEvent;

public class DicomDirExportFeature extends FrameExtenderFactory {
    private static final String BURN_LABEL = "Burn to CD/DVD";
    private static final String EXPORT_LABEL = "Export DICOM";
    private static final String EXPORT_WITH_VIEWER_LABEL = "Export DICOM (with MelvaVo)";

    /**
     * The icons are loaded when the class initialises, because these are static fields.
     */
    static final ActionDescriptor BURN_ACTION =
            new ActionDescriptor("BURN-STUDY-CD", BURN_LABEL,
                                 MelvaVo.ViewerIconLoader.loadIcon("cdr.png"),
                                 BURN_LABEL,
                                 KeyEvent.VK_UNDEFINED, false);
    static final ActionDescriptor EXPORT_ACTION =
            new ActionDescriptor("EXPORT-STUDIES", EXPORT_LABEL,
                                 MelvaVo.ViewerIconLoader.loadIcon("export-dir.png"),
                                 EXPORT_LABEL,
                                 KeyEvent.VK_UNDEFINED, false);
    static final ActionDescriptor EXPORT_WITH_VIEWER_ACTION =
            new ActionDescriptor("EXPORT-STUDIES_WITH_VIEWER", EXPORT_WITH_VIEWER_LABEL,
                                 MelvaVo.ViewerIconLoader.loadIcon("export-dir.png"),
                                 EXPORT_WITH_VIEWER_LABEL,
                                 KeyEvent.VK_UNDEFINED, false);

    /**
     * The extender receives this value when it is created, so enableViewer must be called before
     * createExtender for the change to reach a new extender.
     */
    private boolean viewerEnabled = false;

    @Override
    public boolean isEnabled() {
        // Always reports the feature as not enabled, whatever the other settings are.
        return false;
    }

    @Override
    public String getName() {
        return "Export DICOM / Burn CD/DVDs";
    }

    @Override
    public FrameExtender createExtender(ViewerFrame frame) {
        return new ExportMenuExtender(frame, viewerEnabled);
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) throws FeatureException {
        return new OpticalDriveWriteDetector(session);
    }

    public void enableViewer() {
        viewerEnabled = true;
    }
}
