/*
 * Builds a transparent row of spine labeling controls: a check box for whether labels are shown,
 * order and scheme combos, and one radio button for each labeling position mode. The frame
 * labeling holds the state the controls display: refresh reads its displayed flag, order, scheme
 * and position mode into them. Listeners added after the first refresh react to the user's
 * changes.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The spine labeling controls shown over a sagittal view: whether labels are shown, the labeling
 * order and scheme, and whether markers are placed with the labels. Each control writes through
 * to the frame labeling; refresh brings them back in step with it.
 */
class LabelingOverlay extends JPanel {

    final FrameLabeling frameLabeling;
    final JComboBox orderCombo = new JComboBox(LabelingOrder.getAllLabelingOrders().toArray());
    final JComboBox schemeCombo = new JComboBox(SpineLabelingScheme.getSchemes().toArray());
    private final JCheckBox displayedBox = new JCheckBox("Spine labels");
    private final ButtonGroup modeGroup = new ButtonGroup();

    LabelingOverlay(FrameLabeling frameLabeling) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.frameLabeling = frameLabeling;
        // Not opaque, so the view beneath shows between the controls.
        setOpaque(false);
        add(displayedBox);
        add(orderCombo);
        add(schemeCombo);
        final PositionModeAction modeAction = new PositionModeAction(this);
        for (Iterator it = LabelingPositionMode.getAllLabelingPositionModes().iterator(); it.hasNext();) {
            LabelingPositionMode mode = (LabelingPositionMode) it.next();
            JRadioButton button = new JRadioButton(mode.getName());
            // The mode's name() is stored as the action command so refresh can find the button for
            // the current mode.
            button.setActionCommand(mode.name());
            button.setToolTipText(String.join(" ", mode.getDescription()));
            // Every button forwards to the one shared PositionModeAction.
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    modeAction.handle(e);
                }
            });
            modeGroup.add(button);
            add(button);
        }
        // Runs before the listeners are added, so setting the first values does not trigger them.
        refresh();
        displayedBox.addChangeListener(new CheckBoxStateListener(this, displayedBox));
        orderCombo.addItemListener(new LabelingOrderListener(this));
        schemeCombo.addItemListener(new SchemeSelectionListener(this));
        ResolutionManager.manage(this, new ScaleUpdater(this));
    }

    SpineLabelingManager2 getManager() {
        return frameLabeling.getLabelingState();
    }

    void setPositionMode(LabelingPositionMode mode) {
        frameLabeling.setPositionMode(mode);
    }

    /** Shows the frame labeling's current state in the controls. */
    void refresh() {
        displayedBox.setSelected(frameLabeling.isDisplayed());
        orderCombo.setSelectedItem(frameLabeling.getOrder());
        schemeCombo.setSelectedItem(frameLabeling.getScheme());
        for (java.util.Enumeration buttons = modeGroup.getElements(); buttons.hasMoreElements();) {
            JRadioButton button = (JRadioButton) buttons.nextElement();
            // Only the button whose action command equals the current mode's name is selected,
            // which leaves one selected per group.
            button.setSelected(button.getActionCommand().equals(frameLabeling.getPositionMode().name()));
        }
        // revalidate then repaint, so the row is laid out and drawn again with the new selections.
        revalidate();
        repaint();
    }
}
