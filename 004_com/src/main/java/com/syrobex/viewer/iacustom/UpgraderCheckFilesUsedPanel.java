/*
 * Supplies the file-in-use panel with the paths checked during an upgrade.
 */
package com.syrobex.viewer.iacustom;

public class UpgraderCheckFilesUsedPanel extends CheckFilesUsedPanel
{
    /**
     * Six viewer files under CViewer; unlike the install list it leaves out Com32Gateway.exe and
     * DicomScp.jar.
     */
    private static final String [] FILES_TO_CHECK = {
        "$USER_INSTALL_DIR$$/$CViewer$/$Viewer.jar",
        "$USER_INSTALL_DIR$$/$CViewer$/$ReportViewerClient.jar",
        "$USER_INSTALL_DIR$$/$CViewer$/$MelvaVo.exe",
        "$USER_INSTALL_DIR$$/$CViewer$/$MelvaVoServer.dll",
        "$USER_INSTALL_DIR$$/$CViewer$/$MelvaVoServerVersion1.dll",
        "$USER_INSTALL_DIR$$/$CViewer$/$ICViewerLaunch.ocx"};
        
    /* (non-Javadoc)
     * @see com.syrobex.viewer.iacustom.CheckFilesUsedPanel#getInstallAnywhereFilesToCheck()
     */
    @Override
    protected String[] getInstallAnywhereFilesToCheck()
    {
        return FILES_TO_CHECK;
    }

}
