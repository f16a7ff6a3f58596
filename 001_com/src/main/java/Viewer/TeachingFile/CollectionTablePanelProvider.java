/*
 * Supplies a MasterDetailHolder that always asks the extender for its collection panel, looking it
 * up again on each request.
 */
package Viewer.TeachingFile;

import GuiUtilities.Table.MasterDetailPanel;

class CollectionTablePanelProvider implements MasterDetailHolder {
    final CaseListFrameExtender extender;

    CollectionTablePanelProvider(CaseListFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public MasterDetailPanel getMasterDetailPanel() {
        return extender.getPanel(false);
    }
}
