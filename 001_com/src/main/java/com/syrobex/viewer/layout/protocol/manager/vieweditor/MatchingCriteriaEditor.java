/*
 * View editor limited to the ES, NM, OT, PT, RF and XA modalities. The constructor rejects any
 * other modality with UnsupportedOperationException. buildDatasetType maps the stored modality to
 * its dataset type, wrapping the given Match. The input panel holds a bold title row.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import DataModels.SearchFramework.Match;

import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.ModalityDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.NMDataSetType;
import com.syrobex.viewer.layout.protocol.datasettype.OTDataSetType;
import com.syrobex.viewer.layout.protocol.datasettype.PTDataSetType;
import com.syrobex.viewer.layout.protocol.datasettype.RFDataSetType;
import com.syrobex.viewer.layout.protocol.datasettype.XADatasetType;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MatchingCriteriaEditor extends ViewEditorBase {
    /**
     * Used only for the constructor's membership check. It must stay in step with the branches of
     * buildDatasetType; otherwise an accepted modality would reach that method's final throw.
     */
    private final ImmutableList supportedModalities = ImmutableList.of(
            LogicalModality.ES,
            LogicalModality.NM,
            LogicalModality.OT,
            LogicalModality.PT,
            LogicalModality.RF,
            LogicalModality.XA);
    private final LogicalModality modality;

    public MatchingCriteriaEditor(LogicalModality modality, ProtocolItem2 protocol, ViewEditorAction editorOwner) {
        super(protocol, editorOwner);

        // The check runs after super(protocol, editorOwner) has already returned. Instance fields,
        // including this list and modality, are set only after super returns, so anything the base
        // constructor calls sees them unset.
        if (!supportedModalities.contains(modality)) {
            throw new UnsupportedOperationException();
        }
        this.modality = modality;
    }

    @Override
    protected void load(ProtocolItem2 protocol) {

    }

    @Override
    protected DatasetType buildDatasetType(Match note) {
        if (modality == LogicalModality.NM) {
            return new NMDataSetType(note);
        }
        if (modality == LogicalModality.XA) {
            return new XADatasetType(note);
        }
        if (modality == LogicalModality.PT) {
            return new PTDataSetType(note);
        }
        if (modality == LogicalModality.RF) {
            return new RFDataSetType(note);
        }
        if (modality == LogicalModality.ES) {
            return new ModalityDatasetType(note);
        }
        if (modality == LogicalModality.OT) {
            return new OTDataSetType(note);
        }
        throw new UnsupportedOperationException("Modality not supported: " + modality);
    }

    @Override
    protected JComponent createInputPanel() {
        JLabel titleLabel = new JLabel("Matching Criteria (Input)");
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        titleLabel.setOpaque(false);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        // A transparent GridBag panel whose one row is the bold title at column 0, row 0. The
        // title is anchored north-west, fills horizontally with weight 1.0, and has insets 10, 10,
        // 10, 0.
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        int row = 0;
        panel.add(titleLabel, builder.setLocation(0, row++)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(10, 10, 10, 0).getConstraints());

        return panel;
    }
}
