/*
 * Assembles the Advanced Visualization reformat panel from an enable check box and three exclusive
 * OrientationSelectors (view orientation, thickness and slabbing algorithm), and converts between
 * that panel and a ReformatData. getReformatData returns null while the box is unticked and
 * otherwise combines the three selections. setReformatData always resets first, then enables the
 * panel and selects matching values for non-null data. Thickness has no fixed choices, only a
 * "Don't modify" default and a Specific millimetre input. ReformatViewOrientation folds a plain
 * orientation, an MPR layout or "Don't modify" into one selectable value.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import DataStructures.CollectionUtilities;
import DataStructures.LabeledEnum;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ReformatData.MprMode;
import com.syrobex.viewer.layout.protocol.ReformatSlabbingAlgorithm;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A helper class that assembles the reformatting entry panel.
 */
public class ReformatPanelBuilder {
    /**
     * Fixed slabbing choices in display order. This selector has no default toggle, so reset
     * selects AVERAGE instead of calling selectDefault, which would throw here.
     */
    private static final List slabbingAlgorithms = CollectionUtilities.finalList(new ReformatSlabbingAlgorithm[]{
            ReformatSlabbingAlgorithm.AVERAGE, ReformatSlabbingAlgorithm.MIP, ReformatSlabbingAlgorithm.MINIP});
    private static final String advancedVisualizationText = "Reformat using Advanced Visualization";

    private final OrientationSelector orientationSelector;
    private final OrientationSelector thicknessSelector;
    private final OrientationSelector slabbingSelector;
    private final SingleThicknessEditor thicknessInput;
    /**
     * Created by a field initialiser, so it exists before the constructor body builds the
     * selectors and the panel that contains it.
     */
    private final JCheckBox enableCheckBox = createEnableCheckBox();
    private final JComponent panel;

    /**
     * Builds the three selectors first and the panel last, because buildPanel adds each selector's
     * component. The orientation selector offers every ReformatViewOrientation, including
     * DONT_MODIFY, without a default toggle; the thickness selector lists no values, only Specific
     * and "Don't modify".
     */
    public ReformatPanelBuilder(ViewEditorAction owner) {
        this.slabbingSelector = OrientationSelector.create("Slabbing Algorithm", true, slabbingAlgorithms, owner);
        this.thicknessInput = new SingleThicknessEditor(owner);
        this.thicknessSelector = OrientationSelector.create(
                "Thickness", true, "Don't modify", Collections.EMPTY_LIST, thicknessInput, owner);
        this.orientationSelector = OrientationSelector.create(
                "View Orientation", true, CollectionUtilities.finalList(ReformatViewOrientation.values()), owner);
        this.panel = buildPanel();
    }

    public JComponent getComponent() {
        return panel;
    }

    public ReformatData getReformatData() {
        if (!enableCheckBox.isSelected()) {
            return null;
        }

        // The value is null when "Don't modify" is selected, which gives a null thickness.
        MillimeterValue thicknessMeasurement = (MillimeterValue) thicknessSelector.getValue();
        Double thickness = thicknessMeasurement != null ? thicknessMeasurement.getValue() : null;
        // For example, AXIAL with Specific 3.0 mm and MIP gives AXIAL orientation, MIP, 3.0 and a
        // null MPR mode. THREE_PLUS_ONE_MPR gives a null orientation with its MPR mode.
        ReformatViewOrientation selectedValue = (ReformatViewOrientation) orientationSelector.getValue();
        ViewOrientation viewOrientation = selectedValue.getViewOrientation();
        MprMode mprMode = selectedValue.getMprMode();

        return new ReformatData(
                viewOrientation,
                (ReformatSlabbingAlgorithm) slabbingSelector.getValue(),
                thickness,
                mprMode);
    }

    public void setReformatData(ReformatData reformat) {
        // Resetting first means null data leaves the defaults with everything unticked and
        // disabled.
        reset();

        if (reformat == null) {
            return;
        }

        setActive(true);
        // lookup throws IllegalArgumentException for an orientation and MPR-mode pair that no
        // constant covers.
        orientationSelector.setValue(ReformatViewOrientation.lookup(reformat));
        // A null algorithm reaches selectDefault, which throws for this default-less exclusive
        // selector, so the data must carry an algorithm.
        slabbingSelector.setValue(reformat.getSlabbingAlgorithm());
        MillimeterValue thickness = reformat.getSlabThickness() == null ? null : new MillimeterValue(reformat.getSlabThickness());
        thicknessSelector.setValue(thickness);
    }

    public void reset() {
        // Defaults: "Don't modify" orientation, AVERAGE slabbing and "Don't modify" thickness,
        // then everything unticked and disabled. selectDefault leaves the Specific thickness input
        // holding its last value.
        orientationSelector.setValue(ReformatViewOrientation.DONT_MODIFY);
        slabbingSelector.setValue(ReformatSlabbingAlgorithm.AVERAGE);
        thicknessSelector.selectDefault();
        setActive(false);
    }

    private JComponent buildPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHEAST);
        int row = 0;

        panel.add(enableCheckBox, builder.setLocation(0, row++)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setInsets(0, 20, 0, 0).getConstraints());
        panel.add(orientationSelector.getComponent(), builder.setLocation(0, row++)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setInsets(5, 25, 0, 0).getConstraints());
        panel.add(thicknessSelector.getComponent(), builder.setLocation(0, row++)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setInsets(5, 25, 0, 0).getConstraints());
        panel.add(slabbingSelector.getComponent(), builder.setLocation(0, row++)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setInsets(5, 25, 0, 0).getConstraints());

        return panel;
    }

    private JCheckBox createEnableCheckBox() {
        JCheckBox checkBox = new JCheckBox(advancedVisualizationText);
        checkBox.setOpaque(false);
        checkBox.addActionListener(new ReformatCheckBoxListener(this, checkBox));
        return checkBox;
    }

    /**
     * Sets the check box together with all three selectors' enabled state, so they agree after
     * every call.
     */
    void setActive(boolean active) {
        enableCheckBox.setSelected(active);
        orientationSelector.setEnabled(active);
        slabbingSelector.setEnabled(active);
        thicknessSelector.setEnabled(active);
    }

    public boolean isValid() {
        // An unticked box is always valid. Otherwise only thickness can fail, because it is the
        // only selector here with a Specific input.
        return !enableCheckBox.isSelected()
                || (orientationSelector.isValid()
                && slabbingSelector.isValid()
                && thicknessSelector.isValid());
    }

    /**
     * Each constant carries either a view orientation or an MPR mode, never both; DONT_MODIFY
     * carries neither. That pairing is what lookup matches on.
     */
    public enum ReformatViewOrientation implements LabeledEnum {
        AXIAL("Axial", "Ax", ViewOrientation.AXIAL),
        SAGITTAL("Sagittal", "Sag", ViewOrientation.SAGITTAL),
        CORONAL("Coronal", "Cor", ViewOrientation.CORONAL),
        TWO_BY_TWO_MPR(MprMode.TWO_BY_TWO),
        THREE_PLUS_ONE_MPR(MprMode.THREE_PLUS_ONE),
        DONT_MODIFY("Don't modify", "", null);

        private final String uiLabel;
        private final String shortLabel;
        private final ViewOrientation viewOrientation;
        private final MprMode mprMode;

        private ReformatViewOrientation(String uiLabel, String shortLabel, ViewOrientation viewOrientation) {
            this.uiLabel = uiLabel;
            this.shortLabel = shortLabel;
            this.viewOrientation = viewOrientation;
            this.mprMode = null;
        }

        private ReformatViewOrientation(MprMode mprMode) {
            // The labels derive from the mode's label, so a mode labelled X reads "All views as a
            // X set" with short label X.
            this.uiLabel = "All views as a " + mprMode.getLabel() + " set";
            this.shortLabel = mprMode.getLabel();
            this.viewOrientation = null;
            this.mprMode = mprMode;
        }

        @Override
        public String getUiLabel() {
            return uiLabel;
        }

        @Override
        public String getShortLabel() {
            return shortLabel;
        }

        public ViewOrientation getViewOrientation() {
            return viewOrientation;
        }

        public MprMode getMprMode() {
            return mprMode;
        }

        /**
         * Compares both fields by identity. A null orientation and null mode give DONT_MODIFY,
         * AXIAL with no mode gives AXIAL, and an orientation paired with a mode throws. data must
         * be non-null.
         */
        public static ReformatViewOrientation lookup(ReformatData data) {
            MprMode mpr = data.getMprMode();
            ViewOrientation orientation = data.getOrientation();
            for (ReformatViewOrientation item : values()) {
                if (item.getViewOrientation() == orientation && item.getMprMode() == mpr) {
                    return item;
                }
            }

            throw new IllegalArgumentException();
        }
    }
}
