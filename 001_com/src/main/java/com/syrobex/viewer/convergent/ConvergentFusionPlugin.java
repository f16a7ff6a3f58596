/*
 * Registers the image fusion feature with the viewer. createFeature builds the FusionViewerSession
 * settings for a session. createDefaultFrameExtender attaches a FusionTool launch handler, wrapped
 * in a ConvergentDataSource, to viewer frames only. The static helpers resolve the fusion program
 * and configuration directories under the storage install directory.
 */
package com.syrobex.viewer.convergent;

import MelvaVo.LaunchHandler;
import MelvaVo.VersionedFeature;
import MelvaVo.ExternalViewerSettings;
import MelvaVo.ExternalViewerLauncher;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.dicomstorage.DicomStorageUtils;

import java.io.File;

/**
 * {@link ExternalViewerLauncher} for "Convergent PET/CT" fusion software.
 */
public class ConvergentFusionPlugin
    extends ExternalViewerLauncher
{
    /**
     * Feature identifier passed to the base class; getName returns the user-facing title instead.
     */
    public static final String pluginName = "ConvergentPetCtFusion";
    static final String win32Platform = "Win32";
    static final String x64Platform = "x64";
    static final String fusionDirName = "CFusion";
    static final String fusionConfigDirName = "CFusionConfig";
    public static final String launchExternalViewerAction = "LAUNCH-EXTERNAL-VIEWER-ConvergentFusion";

    public ConvergentFusionPlugin()
    {
        super(pluginName);
    }

    @Override
    public String getName()
    {
        return "Image Fusion";
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(VersionedFeature settings, ViewingFrame frame)
    {
        // Frames of any other type get no extender and so no fusion tool.
        if (frame.getFrameType() != FrameType.VIEWER) {
            return null;
        }

        // This cast, and the cast to FusionViewerSession in createLaunchItem, require the settings
        // object built by createFeature.
        LaunchHandler launchItem = createLaunchItem((ExternalViewerSettings) settings, frame);

        return new ConvergentDataSource(frame, launchItem);
    }

    @Override
    public boolean isEnabled()
    {
        // Always enabled here; whether the tool shows in the menu is decided by
        // FusionViewerSession.isPathValid.
        return true;
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session)
    {
        // The upgrade manager decides isPathValid, and through it whether an application path is
        // returned.
        FusionUpgradeManager upgradeManager = FusionUpgradeManager.create(session);

        return new FusionViewerSession(getLaunchPath(), session, upgradeManager, getName());
    }

    @Override
    protected LaunchHandler createLaunchItem(ExternalViewerSettings settings, ViewingFrame frames)
    {
        return new FusionTool((FusionViewerSession) settings, frames);
    }

    static File getFusionDirectory()
    {
        return new File(DicomStorageUtils.getInstallDir(), fusionDirName);
    }

    static File getFusionConfigDirectory()
    {
        return new File(DicomStorageUtils.getInstallDir(), fusionConfigDirName);
    }
}
