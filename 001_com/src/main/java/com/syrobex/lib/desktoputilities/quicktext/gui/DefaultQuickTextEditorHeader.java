/*
 * Builds the header row of a quick-text editor from a name field plus any number of extra
 * validating text fields, and combines their save and change state. The fields are kept in one
 * list with the name field first. getComponent lays them out left to right in a single row,
 * canSave needs every field to pass, and hasChanges needs any one field to report a change. The
 * static helpers build the quick-text table, a listener that turns field edits into header-change
 * notifications, and the name field, which is checked against the names already in the repository.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextUtilities;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextModel;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextTable;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextTableModel;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextTableStructure;
import com.syrobex.lib.desktoputilities.validation.UniqueValueValidator;
import com.syrobex.lib.desktoputilities.validation.ui.ValidatingTextField;
import com.syrobex.lib.desktoputilities.validation.ui.ValueChangedListener;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class DefaultQuickTextEditorHeader implements QuickTextEditorHeader {

    private static final int MINIMUM_WIDTH_PADDING = 2;

    private final ValidatingTextField mNameEditorComponent;
    /**
     * Holds the name field followed by the extra fields in the order given; layout, canSave and
     * hasChanges all walk this order.
     */
    private final List mTextFields;

    public DefaultQuickTextEditorHeader(ValidatingTextField nameEditorComponent, ValidatingTextField... textFields) {
        mNameEditorComponent = nameEditorComponent;
        // Adding the name field first puts it in column 0 of the header row.
        mTextFields = Lists.newArrayList(nameEditorComponent);
        mTextFields.addAll(Lists.newArrayList(textFields));
    }

    @Override
    public JComponent getComponent() {
        JPanel headerPanel = new JPanel(new GridBagLayout());
        GridBagBuilder constraintBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        int column = 0;
        int minimumWidth = 0;
        // Each field takes the next column of row 0, and the minimum widths are summed. For
        // example, fields with minimum widths 100, 80 and 60 give 240, and the panel minimum
        // becomes 242 after padding.
        for (ValidatingTextField textField : (List<ValidatingTextField>) mTextFields) {
            Component nameComponent = textField.getComponent();
            headerPanel.add(nameComponent, constraintBuilder.setLocation(column++, 0).getConstraints());
            minimumWidth += nameComponent.getMinimumSize().width;
        }
        // The glue cell gets weightx 1, so any extra width goes to empty space on the right and
        // the fields keep their natural widths packed to the left.
        headerPanel.add(Box.createHorizontalGlue(), constraintBuilder.setLocation(column, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());

        // The minimum height comes from the name field alone, not from the tallest field.
        headerPanel.setMinimumSize(new Dimension(minimumWidth + MINIMUM_WIDTH_PADDING,
            mNameEditorComponent.getComponent().getMinimumSize().height));

        return headerPanel;
    }

    @Override
    public boolean canSave() {
        // Uses &= rather than &&, so canSave is called on every field even after one fails; with
        // no extra fields only the name field decides.
        boolean result = true;
        for (ValidatingTextField textField : (List<ValidatingTextField>) mTextFields) {
            result &= textField.canSave();
        }

        return result;
    }

    @Override
    public boolean hasChanges() {
        // Uses |= rather than ||, so hasChanges is asked of every field even after one reports a
        // change.
        boolean result = false;
        for (ValidatingTextField textField : (List<ValidatingTextField>) mTextFields) {
            result |= textField.hasChanges();
        }

        return result;
    }

    @Override
    public String getQuickTextName() {
        return mNameEditorComponent.getCurrentValue();
    }

    public static QuickTextTable createQuickTextTable(PreferenceNodeInterface root, Set userQuickTexts,
                                                      QuickTextTableStructure templateQuickTextStructure) {
        // The set is copied into a list, so the model's starting row order follows the set's
        // iteration order.
        QuickTextModel quickTextModel = new QuickTextModel(Lists.newArrayList(userQuickTexts));
        QuickTextTableModel model = new QuickTextTableModel(quickTextModel, templateQuickTextStructure);

        return new QuickTextTable(model, root, "Manager Table");
    }

    /**
     * The new value is ignored; each change only signals the header listener to re-read the
     * header.
     */
    public static ValueChangedListener createHeaderFieldValueChangedListener(final HeaderListener headerListener) {
        return new ValueChangedListener() {
            @Override
            public void valueChanged(String value) {
                headerListener.headerChanged();
            }
        };
    }

    public static ValidatingTextField createQuickTextNameField(Repository quickTextProvider,
                                                               QuickText templateQuickText) {
        String initialQuickTextName = templateQuickText.getName();

        // New names are capped at 35 characters.
        final int maxQuickTextNameLength = 35;

        // Uniqueness is checked case-insensitively against the names extracted from the
        // repository's current content, with the template's own name passed as the starting value.
        UniqueValueValidator quickTextNameValidator = UniqueValueValidator.createCaseInsensitiveValidator(
            initialQuickTextName,
            QuickTextUtilities.extractQuickTextNames(quickTextProvider.getContent()),
            "name",
            "quick text",
            maxQuickTextNameLength,
            true);

        // The field width is the larger of the cap and the current name's length, so an existing
        // 40-character name gets a width of 40 rather than 35.
        return new ValidatingTextField(initialQuickTextName, quickTextNameValidator, "name",
                                                        Math.max(maxQuickTextNameLength, initialQuickTextName.length()));
    }
}
