package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import MelvaVo.ImageDatasetEditor;
import MelvaVo.MRDatasetEditor;
import MelvaVo.UltrasoundDatasetEditor;

import Viewer.Util.LogicalModality;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.manager.AsyncConfirmationPanel;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.xray.ViewDirectionCriteria;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Editor of one view of the given modality: the modality's criteria editor above an OK/Cancel bar.
 * OK is enabled while the criteria are valid and hands the edited view to the save handler.
 */
public class ViewEditor {
    final AsyncConfirmationPanel manager;
    final ViewEditorBase editor;
    private JComponent component;

    public ViewEditor(LogicalModality modality, AsyncReturn saveHandler, ProtocolItem2 item) {
        manager = AsyncConfirmationPanel.create(saveHandler, new ViewEditorProtocolSource(this));
        editor = createEditor(modality, item, new ViewEditorApplyAction(this));
    }

    public JComponent getComponent() {
        if (component == null) {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(editor.getComponent(), BorderLayout.CENTER);
            panel.add(manager.getComponent(), BorderLayout.SOUTH);
            manager.setOkEnabled(editor.isValid());
            component = panel;
        }
        return component;
    }

    /**
     * The same modality split as the view summaries; the remaining modalities take the matching
     * criteria editor, which refuses those it does not support.
     */
    private static ViewEditorBase createEditor(LogicalModality modality, ProtocolItem2 item, ViewEditorAction action) {
        if (LogicalModality.CR_DX == modality) {
            return new ViewDirectionCriteria(item, action);
        } else if (LogicalModality.CT == modality) {
            return new ImageDatasetEditor(item, action);
        } else if (LogicalModality.MR == modality) {
            return new MRDatasetEditor(item, action);
        } else if (LogicalModality.US == modality) {
            return new UltrasoundDatasetEditor(item, action);
        }
        return new MatchingCriteriaEditor(modality, item, action);
    }
}
