/*
 * Holds the fusion launch settings for a viewer session. The send-to-PACS decision is made once,
 * in the constructor, from the session being online and the user holding the SEND_TO_PACS
 * privilege. The SecondaryCaptureUploader is started only in that case, and sendExport queues
 * invocations on it only then. The application path is the fusion.bat batch file, given only while
 * the upgrade manager reports the feature enabled.
 */
package com.syrobex.viewer.convergent;

import MelvaVo.ExternalViewerSettings;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;

import java.io.File;

/**
 * Settings for launching the Convergent PET/CT software, including the upload of secondary captures.
 */
class FusionViewerSession
    extends ExternalViewerSettings
{
    private static final String BATCH_FILE_NAME = "fusion.bat";
    private final String batchFilePath = new File(ConvergentFusionPlugin.getFusionDirectory(), BATCH_FILE_NAME).getAbsolutePath();
    private final boolean sendToPacs;
    private final SecondaryCaptureUploader captureSender;
    private final FusionUpgradeManager fusionEnabler;

    FusionViewerSession(String launchPath, ViewerSession session, FusionUpgradeManager fusionEnabler, String featureName)
    {
        super(launchPath, session, featureName);
        this.fusionEnabler = fusionEnabler;
        captureSender = new SecondaryCaptureUploader(session.getUser());
        // Fixed for the life of this object; a later change in connection or privilege is not
        // seen.
        sendToPacs = session.isOnline() && session.hasPrivilege(PrivilegeSet.SEND_TO_PACS);
        if (sendToPacs) {
            captureSender.start();
        } else {
            FusionLogger.logInfo("Secondary capture disabled: not connected to IntelePACS, or user does not have the 'Send to PACS' privilege");
        }
    }

    @Override
    public String getApplicationPath()
    {
        if (!isPathValid()) {
            // Callers get null instead of the batch path while the feature is disabled;
            // ConvergentFusionInvocation passes this value on as the first command parameter.
            return null;
        }

        return batchFilePath;
    }

    @Override
    public boolean isPathValid()
    {
        return fusionEnabler.isEnabled();
    }

    @Override
    public void onLoad()
    {
        // Stops the uploader whether or not the constructor started it.
        captureSender.stop();
    }

    void sendExport(ConvergentFusionInvocation convergentFusionInvocation)
    {
        if (isSendToPacs()) {
            captureSender.addInvocation(convergentFusionInvocation);
        }
    }

    boolean isSendToPacs()
    {
        return sendToPacs;
    }
}
