/*
 * Supplies a MasterDetailHolder that asks the extender for its current panel on each request: the
 * case search panel when the flag is true, otherwise the collection panel.
 */
package Viewer.TeachingFile;

import GuiUtilities.Table.MasterDetailPanel;

class CaseTablePanelProvider implements MasterDetailHolder {
    final boolean isMaster;
    final CaseListFrameExtender extender;

    CaseTablePanelProvider(CaseListFrameExtender extender, boolean isMaster) {
        this.extender = extender;
        this.isMaster = isMaster;
    }

    @Override
    public MasterDetailPanel getMasterDetailPanel() {
        return extender.getPanel(isMaster);
    }
}
