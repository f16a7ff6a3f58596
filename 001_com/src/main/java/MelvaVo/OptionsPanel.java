/*
 * Options section of the layout protocol editor: two check boxes for report display and auto
 * stacking, plus the show-lines box and mode combo taken from a reference line panel. buildContent
 * creates and places them and must run before layoutContent, which copies the layout's values into
 * the controls, and bindData, which writes them back.
 */
package MelvaVo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

class OptionsPanel extends TitledLayoutPanel
{
                    OptionsPanel(final LayoutProtocolEditor editor, final Viewer.Layout.LayoutProtocol layout)
    {
        super("Options", editor, layout);
    }

    @Override
    void buildContent()
    {
        final GridBagLayout contentManager = new GridBagLayout();
        setLayout(contentManager);

        reportViewerCheckBox = new JCheckBox("Show Report Viewer");
        autoStackingCheckBox = new JCheckBox("Enable Auto Linked Stacking");
        autoStackingCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);

        windowLevelOptions = new ReferenceLinePanel(layout, false);

        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        // One constraints object is reused for every row; GridBagLayout copies it on
        // setConstraints, so later changes don't move controls already placed.
        constraints.fill = GridBagConstraints.BOTH;

        add(reportViewerCheckBox);
        contentManager.setConstraints(reportViewerCheckBox, constraints);
        constraints.gridy = 1;
        add(autoStackingCheckBox);
        contentManager.setConstraints(autoStackingCheckBox, constraints);

        final JCheckBox cursorLinesCheckBox = windowLevelOptions.getShowLinesBox();
        final JComboBox alignmentCombo = windowLevelOptions.getModeCombo();

        constraints.gridx = 0;
        constraints.gridy = 2;
        add(cursorLinesCheckBox);
        contentManager.setConstraints(cursorLinesCheckBox, constraints);
        constraints.gridx = 0;
        constraints.gridy++;
        add(alignmentCombo);
        contentManager.setConstraints(alignmentCombo, constraints);

        final Component verticalGlue = Box.createVerticalGlue();
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridwidth = 1;
        // The glue in row 4 takes all extra height, keeping the four controls packed at the top.
        constraints.weighty = 1.0;
        add(verticalGlue);
        contentManager.setConstraints(verticalGlue, constraints);
    }

    @Override
    void layoutContent()
    {
        reportViewerCheckBox.setSelected(layout.isShowReport());

        // The auto stacking box mirrors the layout's 3D cursor flag, here and in bindData alike.
        autoStackingCheckBox.setSelected(layout.isShow3DCursor());

        windowLevelOptions.load();
    }

    @Override
    void bindData()
    {
        layout.setShowReport(reportViewerCheckBox.isSelected());

        layout.setShow3DCursor(autoStackingCheckBox.isSelected());

        windowLevelOptions.save();
    }

    private JCheckBox           reportViewerCheckBox;
    private JCheckBox           autoStackingCheckBox;
    private ReferenceLinePanel  windowLevelOptions;
}
