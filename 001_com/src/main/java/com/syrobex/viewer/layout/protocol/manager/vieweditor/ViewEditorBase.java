package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.ChronologyTags;

import Viewer.Layout.Grid;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ViewDescriptor;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of the editors of one view of a protocol: the subclass edits the dataset type, the rest of
 * the view (chronology, required flag, grid, orientation) is kept from the edited item.
 */
public abstract class ViewEditorBase {
    private final ProtocolItem2 item;
    protected final ViewEditorAction action;
    private JComponent component;

    protected ViewEditorBase(ProtocolItem2 item, ViewEditorAction action) {
        this.item = item;
        this.action = action;
    }

    /**
     * Builds the panels on first use and loads the edited item into them, so the subclass fields
     * exist by then.
     */
    public JComponent getComponent() {
        if (component == null) {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(createInputPanel());
            JComponent output = createOutputPanel();
            if (output != null) {
                panel.add(output);
            }
            component = panel;
            load(item);
        }
        return component;
    }

    protected boolean isValid() {
        return true;
    }

    protected abstract void load(ProtocolItem2 protocolItem);

    protected abstract DatasetType buildDatasetType(Match match);

    protected abstract JComponent createInputPanel();

    /** The panel of the settings applied to the shown images; none by default. */
    protected JComponent createOutputPanel() {
        return null;
    }

    protected ViewWindowLevel getWindowLevel() {
        return item == null ? null : item.getWindowLevel();
    }

    protected ReformatData getReformatData() {
        return item == null ? null : item.getReformatData();
    }

    /**
     * The edited view; it keeps the item's id, so it equals the item while nothing was changed. A
     * new view is a current 1x1 view whose match holds one empty clause, as a dataset type is made
     * without one.
     */
    public ProtocolItem2 buildProtocol() {
        if (item == null) {
            return new ViewDescriptor(UUID.randomUUID(), false, buildDatasetType(new Match(new Clause())), ChronologyTags.CURRENT, false,
                new Grid(1, 1), null, getWindowLevel(), getReformatData());
        }
        return new ViewDescriptor(item.getUuid(), item.isReplaceable(), buildDatasetType(item.getDatasetType().getDicomMatch()),
            item.getChronologyTag(), item.isRequired(), item.getGrid(), item.getOrientation(), getWindowLevel(),
            getReformatData());
    }

    public boolean hasChanges() {
        return item == null || !item.equals(buildProtocol());
    }

    /** A titled group of the given components, one under the other. */
    protected JComponent createGroupPanel(String title, List components) {
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        int row = 0;
        panel.add(titleLabel, builder.setLocation(0, row++)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(10, 10, 10, 0).getConstraints());
        for (Iterator it = components.iterator(); it.hasNext();) {
            panel.add((JComponent) it.next(), builder.setLocation(0, row++)
                    .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(0, 20, 5, 0).getConstraints());
        }
        return panel;
    }
}
