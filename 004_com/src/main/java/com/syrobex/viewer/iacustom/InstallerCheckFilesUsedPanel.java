/*
 * Supplies the file-in-use panel with the paths checked during a full install.
 */
package com.syrobex.viewer.iacustom;

public class InstallerCheckFilesUsedPanel extends CheckFilesUsedPanel
{
    /**
     * Eight paths, each expanded by substitute() in the base class; compared with the upgrader's
     * list this adds Com32Gateway.exe and DicomScp.jar.
     */
    private static final String [] FILES_TO_CHECK = {
        "$USER_INSTALL_DIR$$/$CViewer$/$Com32Gateway.exe",
        "$USER_INSTALL_DIR$$/$CViewer$/$Viewer.jar",
        "$USER_INSTALL_DIR$$/$CViewer$/$ReportViewerClient.jar",
        "$USER_INSTALL_DIR$$/$CViewer$/$MelvaVo.exe",
        "$USER_INSTALL_DIR$$/$CViewer$/$MelvaVoServer.dll",
        "$USER_INSTALL_DIR$$/$CViewer$/$MelvaVoServerVersion1.dll",
        "$USER_INSTALL_DIR$$/$CViewer$/$ICViewerLaunch.ocx",
        "$USER_INSTALL_DIR$$/$DicomScp$/$DicomScp.jar"
        };

    /* (non-Javadoc)
     * @see com.syrobex.viewer.iacustom.CheckFilesUsedPanel#getInstallAnywhereFilesToCheck()
     */
    @Override
    protected String[] getInstallAnywhereFilesToCheck()
    {
        return FILES_TO_CHECK;
    }
}
