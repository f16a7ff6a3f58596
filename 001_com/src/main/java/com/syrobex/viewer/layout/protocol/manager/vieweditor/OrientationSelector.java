/*
 * Builds a titled column of toggles (one per listed value, an optional "Specific:" toggle paired
 * with a FieldEditor, and an optional default toggle) and reads back what was chosen. When
 * exclusive, the toggles are radio buttons in one ButtonGroup and getValue yields a single value;
 * otherwise they are independent check boxes and getSelectedValues yields a set. Every toggle
 * reports changes through ToggleChangeListener to onSpecificChanged, which refreshes the Specific
 * input's enabled state and then calls the owner's execute. The value-to-button map is filled
 * before the panel is built, because buildPanel looks buttons up in it.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import DataStructures.CollectionUtilities;
import DataStructures.LabeledEnum;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.viewer.layout.protocol.manager.PanelUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A component which allows selection of a specific enum value, either via toggle or specified by the user.
 * Enum values are expected to conform to the LabeledEnum interface in order to be displayed properly.
 */
public class OrientationSelector {
    /**
     * Keys are the listed values, each mapped to its own toggle. HashMap iteration order is
     * arbitrary, so buildPanel lays out rows from the values list instead.
     */
    private final Map buttonsByValue;
    /**
     * Null when no default label was given; the "no value" state then has no button of its own.
     */
    private final JToggleButton defaultButton;
    /**
     * Null exactly when specificInput is null, because the constructor creates both or neither.
     */
    private final JToggleButton specificButton;
    private final JPanel panel;
    private final FieldEditor specificInput;
    private final ViewEditorAction owner;
    private final boolean exclusive;

    private OrientationSelector(
            String title,
            boolean exclusive,
            String defaultLabel,
            List values,
            FieldEditor specificInput,
            ViewEditorAction owner) {
        // exclusive and owner are assigned before any toggle is made, because createToggle reads
        // exclusive and the listeners it attaches call owner.
        this.exclusive = exclusive;
        this.specificInput = specificInput;
        this.owner = owner;
        this.defaultButton = defaultLabel == null ? null : createToggle(defaultLabel);
        this.specificButton = specificInput == null ? null : createToggle("Specific:");
        this.buttonsByValue = CollectionUtilities.finalMap(createButtonMap(values));
        this.panel = buildPanel(title, values);
    }

    public JComponent getComponent() {
        return panel;
    }

    public void setValue(LabeledEnum value) {
        if (value == null) {
            selectDefault();
            return;
        }

        // A listed value selects its own button; in check-box mode the other buttons keep their
        // state. An unlisted value, such as a MillimeterValue for the thickness selector with no
        // listed values, goes to the Specific input. Without a Specific input it throws
        // IllegalStateException.
        if (buttonsByValue.containsKey(value)) {
            ((JToggleButton) buttonsByValue.get(value)).setSelected(true);
        } else if (specificButton != null) {
            selectSpecific(value);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * With a default toggle, only that toggle is selected, and only the ButtonGroup (exclusive
     * mode) clears the others. Without a default, check-box mode clears every toggle, while
     * exclusive mode throws IllegalStateException.
     */
    public void selectDefault() {
        if (defaultButton != null) {
            defaultButton.setSelected(true);
        } else
        if (!exclusive) {
            for (JToggleButton button : (Collection<JToggleButton>) buttonsByValue.values()) {
                button.setSelected(false);
            }

            if (specificButton != null) {
                specificButton.setSelected(false);
            }
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Back to the unset state: the default selected (nothing, without one) and the Specific input
     * emptied, so nothing of a previously loaded item remains.
     */
    public void reset() {
        selectDefault();
        if (specificInput != null) {
            specificInput.setValue(null);
        }
    }

    /**
     * Collects only listed values whose toggle is selected. The Specific value and the default
     * toggle are never included, so either of those selected yields an empty set.
     */
    public Set getSelectedValues() {
        Set collector = new HashSet();
        for (LabeledEnum item : (Set<LabeledEnum>) buttonsByValue.keySet()) {
            if (((JToggleButton) buttonsByValue.get(item)).isSelected()) {
                collector.add(item);
            }
        }

        return collector;
    }

    /**
     * Exclusive selectors only. Returns the listed value whose button is selected, else the
     * Specific input's value when its toggle is on, else null (the default toggle or nothing
     * selected).
     */
    public LabeledEnum getValue() {
        if (!exclusive) {
            throw new IllegalStateException("");
        }

        for (LabeledEnum item : (Set<LabeledEnum>) buttonsByValue.keySet()) {
            if (((JToggleButton) buttonsByValue.get(item)).isSelected()) {
                return item;
            }
        }

        if (isSpecificSelected()) {
            return getSpecificValue();
        }

        return null;
    }

    private void selectSpecific(LabeledEnum value) {
        // specificButton is non-null whenever specificInput is, so this check also guards the
        // button.
        if (specificInput == null) {
            throw new IllegalStateException();
        }

        specificButton.setSelected(true);
        specificInput.setValue(value);
    }

    private boolean isSpecificSelected() {
        if (specificButton == null) {
            return false;
        }

        return specificButton.isSelected();
    }

    private LabeledEnum getSpecificValue() {
        if (specificButton == null || !specificButton.isSelected()) {
            return null;
        }

        // The editor's value is cast to LabeledEnum; ReformatPanelBuilder relies on this to pass
        // MillimeterValue through.
        return (LabeledEnum) specificInput.getValue();
    }

    /**
     * Changes only the toggles. Disabling the Specific toggle fires a change event, and
     * onSpecificChanged then also disables the input, since it checks isEnabled.
     */
    public void setEnabled(boolean active) {
        for (JToggleButton button : (Collection<JToggleButton>) buttonsByValue.values()) {
            button.setEnabled(active);
        }

        if (specificButton != null) {
            specificButton.setEnabled(active);
        }
        if (defaultButton != null) {
            defaultButton.setEnabled(active);
        }
    }

    // Impl

    private Map createButtonMap(List values) {
        Map collector = new HashMap();

        for (LabeledEnum item : (List<LabeledEnum>) values) {
            collector.put(item, createButton(item));
        }

        return collector;
    }

    private JToggleButton createButton(LabeledEnum item) {
        return createToggle(item.getUiLabel());
    }

    private JToggleButton createToggle(String label) {
        // Every toggle, including default and Specific, gets a ToggleChangeListener. Any model
        // change, such as a press or a selection, therefore triggers onSpecificChanged and the
        // owner's execute.
        JToggleButton result = exclusive ? PanelUtilities.createRadioButton(label) : PanelUtilities.createCheckBox(label);
        result.addChangeListener(new ToggleChangeListener(this));
        return result;
    }

    /**
     * Rows: the title at 0, then one per value in list order, then the Specific row, then the
     * default toggle last. For the thickness selector that is title, Specific, "Don't modify". The
     * GridBag sits NORTH in a BorderLayout container, so it keeps its preferred height.
     */
    private JPanel buildPanel(String title, List values) {
        JPanel container = new JPanel(new BorderLayout());

        JComponent panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        panel.add(titleLabel, builder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(10, 20, 10, 0).getConstraints());

        int row = 1;
        for (LabeledEnum item : (List<LabeledEnum>) values) {
            panel.add((Component) buttonsByValue.get(item), builder.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(0, 20, 0, 0).getConstraints());
        }
        if (specificInput != null) {
            panel.add(buildSpecificRow(specificInput), builder.setLocation(0, row++).setFill(GridBagConstraints.NONE, 1.0, 0.0).setInsets(0, 20, 0, 0).getConstraints());
        }
        if (defaultButton != null) {
            panel.add(defaultButton, builder.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(0, 20, 0, 0).getConstraints());
        }
        container.add(panel, BorderLayout.NORTH);

        if (exclusive) {
            // Grouping every toggle, including Specific and default, makes selecting any one of
            // them deselect the rest.
            ButtonGroup group = new ButtonGroup();
            for (JToggleButton button : (Collection<JToggleButton>) buttonsByValue.values()) {
                group.add(button);
            }
            if (specificButton != null) {
                group.add(specificButton);
            }
            if (defaultButton != null) {
                group.add(defaultButton);
            }
        }

        return container;
    }

    private JComponent buildSpecificRow(FieldEditor input) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());

        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);
        // The Specific toggle takes weight 0.1 in column 0, and the editor component takes weight
        // 1.0 in column 1, on one line.
        panel.add(specificButton, builder.setLocation(0, 0).setFill(GridBagConstraints.NONE, 0.1, 0.0).setInsets(0, 0, 0, 0).getConstraints());
        panel.add(input.getComponent(), builder.setLocation(1, 0).setFill(GridBagConstraints.NONE, 1.0, 0.0).setInsets(0, 0, 0, 0).getConstraints());

        return panel;
    }

    /**
     * Runs on every change of every toggle, not only Specific. Each call re-derives whether the
     * input is usable (Specific selected and enabled) and notifies the owner.
     */
    final void onSpecificChanged() {
        if (specificInput != null) {
            specificInput.setEnabled(specificButton.isSelected() && specificButton.isEnabled());
        }
        owner.execute();
    }

    public boolean isValid() {
        // Without a Specific input, this is always true. Otherwise it defers to the input even
        // when Specific is not selected.
        return specificInput == null || specificInput.isValid();
    }

    // Builder

    public static OrientationSelector create(String title, boolean exclusive, List values, ViewEditorAction owner) {
        // The overloads fill in null for the missing default label and Specific input; every
        // overload ends in the private constructor.
        return create(title, exclusive, null, values, owner);
    }

    public static OrientationSelector create(String title, boolean exclusive, String defaultLabel, List values, ViewEditorAction owner) {
        return create(title, exclusive, defaultLabel, values, null, owner);
    }

    public static OrientationSelector create(String title, boolean exclusive, String defaultLabel, List values, FieldEditor secondaryInput, ViewEditorAction owner) {
        return new OrientationSelector(title, exclusive, defaultLabel, values, secondaryInput, owner);
    }
}
