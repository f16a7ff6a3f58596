/*
 * Turns custom user fields into OptionModel objects and lays them out as a Swing form of
 * selectable buttons with optional note fields. createOptionModels builds one model for each
 * active field, each with a fresh Action from the caller's factory. buildOptionForm then puts each
 * model on its own row and binds the button and note field to the model's Action and Document, so
 * user input lands in the models. findSelectedOptions and resetOptionModels read and clear that
 * state afterwards.
 */
package com.syrobex.rwl.workflowquality;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class OptionModelUtil {

    /**
     * Called once per active field, so it must return a new Action each time, because models
     * sharing one action would share their label and selection.
     */
    public interface OptionActionFactory {
        Action createAction();
    }

    public static List createOptionModels(Collection fields, final OptionActionFactory actionFactory) {
        return CollectionUtilities.collectIgnoreNull(fields, new Transformer() {
            @Override
            public Object transform(Object object) {
                CustomUserField customUserField = (CustomUserField) object;
                // Inactive fields yield null instead of a model and take no action from the
                // factory.
                if (!customUserField.isActive()) {
                    return null;
                }
                return createOptionModel(customUserField, actionFactory.createAction());
            }
        });
    }

    static OptionModel createOptionModel(CustomUserField field, Action action) {
        // The label map is keyed by language, so a field without an "en" entry leaves label null
        // and the next line throws NullPointerException.
        CustomUserFieldLabel label = (CustomUserFieldLabel) field.getLabels().get("en");
        setupOptionAction(action, label.getLabel());
        return new OptionModel(field.getName(), action, field.isNoteRequired());
    }

    private static void setupOptionAction(Action action, String label) {
        action.setEnabled(true);
        action.putValue(Action.NAME, label);
        // Every option starts unselected, and the Boolean set here is what OptionModel.isSelected
        // unboxes.
        action.putValue(Action.SELECTED_KEY, false);
    }

    public static List findSelectedOptions(List optionModels) {
        return CollectionUtilities.filter(optionModels, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                OptionModel optionModel = (OptionModel) object;
                return optionModel.isSelected();
            }
        });
    }

    public static void resetOptionModels(List optionModels) {
        for (Iterator iterator = optionModels.iterator(); iterator.hasNext();) {

            OptionModel optionModel = (OptionModel) iterator.next();
            optionModel.reset();

        }
    }

    public static JComponent buildOptionForm(List optionModels, boolean multiselect) {

        JComponent panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        GridBagBuilder constraintsBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

        // When multiselect is true the buttons are radio buttons joined in one ButtonGroup; when
        // it is false they are independent check boxes and no group is made.
        ButtonGroup buttonGroup = multiselect ? new ButtonGroup() : null;

        Iterator iterator = optionModels.iterator();
        for (int row = 0; iterator.hasNext(); row++) {

            OptionModel optionModel = (OptionModel) iterator.next();

            AbstractButton optionButton = createOptionButton(optionModel, multiselect);
            // Each model gets its own row, with the button in column 0.
            panel.add(optionButton, constraintsBuilder.setLocation(0, row).setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D).getConstraints());

            if (optionModel.getNote() != null) {

                // The text field is built on the model's own Document with no initial text, so
                // what the user types is what getNoteText later reads.
                JTextComponent field = new JTextField(optionModel.getNote(), null, 0);
                // The field starts enabled only if the option is already selected; after that the
                // item listener keeps it in step.
                field.setEnabled(optionModel.isSelected());
                field.setEditable(optionModel.isSelected());

                panel.add(field, constraintsBuilder.setLocation(1, row).setInsets(0, 10, 0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D).getConstraints());

                optionButton.addItemListener(createSelectionOptionListener(field));

            } else {

                // Options without a note get glue in column 1, so every row has a component in
                // both columns.
                panel.add(Box.createHorizontalGlue(), constraintsBuilder.setLocation(1, row).setFill(GridBagConstraints.NONE, 0.0D, 0.0D).getConstraints());

            }

            if (buttonGroup != null) {
                buttonGroup.add(optionButton);
            }

        }

        return panel;

    }

    private static AbstractButton createOptionButton(OptionModel optionModel, boolean multiselect) {

        AbstractButton button = multiselect ? new JRadioButton(optionModel.getAction()) : new JCheckBox(optionModel.getAction());
        button.setOpaque(false);

        return button;

    }

    private static ItemListener createSelectionOptionListener(final JTextComponent textComponent) {
        return new ItemListener(){

            @Override
            public void itemStateChanged(ItemEvent event) {

                boolean selected = event.getStateChange() == ItemEvent.SELECTED;

                textComponent.setEnabled(selected);
                textComponent.setEditable(selected);

                if (selected) {
                    textComponent.requestFocusInWindow();
                } else {
                    // Clearing the field empties the shared note Document, so a deselected option
                    // does not keep its note.
                    textComponent.setText(null);
                }

            }

        };
    }

}
