/*
 * Opens the first selected teaching case from a case list by loading its series through
 * TeachingCaseLoader. The flag picks both the panel and the selection side: true reads the case
 * panel's master rows, and false reads the collection panel's detail rows.
 */
package Viewer.TeachingFile;

import GuiUtilities.Table.MasterDetailPanel;

import MelvaVo.TeachingCaseLoader;

import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditCaseListener implements ActionListener {
    final boolean isMaster;
    final CaseListFrameExtender extender;

    EditCaseListener(CaseListFrameExtender extender, boolean isMaster) {
        this.extender = extender;
        this.isMaster = isMaster;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        MasterDetailPanel panel = extender.getPanel(isMaster);
        // Requires a non-empty selection; only the first selected case is loaded.
        TeachingCase tc = (TeachingCase) extender.getSelections(panel, isMaster).iterator().next();
        // The session feature is found under the TeachingFileFeature itself, while the context
        // model is found under the feature's module.
        TeachingFileSessionFeature sessionFeature = (TeachingFileSessionFeature) extender.getSession().getFeatureHandler(
                extender.feature);
        TeachingCaseLoader.loadTeachingCaseSeries(extender.frame, sessionFeature, tc);
    }
}
