/*
 * Builds the header component placed above each category's table: a panel holding one bold label
 * with the category's display name. The label text comes from a fixed mapping of the three
 * categories, so a category missing from getCategoryName makes construction throw.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import com.syrobex.lib.guiutilities.FontConstants;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TemplateCategorySeparator implements MultiTableSeparator {

    private final JPanel mPanel;

    public TemplateCategorySeparator(TemplateCategorySeparatorModel separatorModel) {
        mPanel = new JPanel();
        // Left alignment with 5-pixel horizontal and vertical gaps keeps the label at the start of
        // the row.
        mPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        mPanel.add(createCategoryLabel(separatorModel));
    }

    @Override
    public JComponent getComponent() {
        return mPanel;
    }

    private static JLabel createCategoryLabel(TemplateCategorySeparatorModel model) {
        JLabel categoryLabel = new JLabel(getCategoryName(model.getCategory()));
        categoryLabel.setFont(FontConstants.MEDIUM_FONT.deriveFont(Font.BOLD));
        return categoryLabel;
    }

    /**
     * A null category throws NullPointerException at the switch before the default branch is
     * reached.
     */
    private static String getCategoryName(TemplateCategory category) {
        switch (category) {
            case MY_TEMPLATES:
                return "Personal Templates";
            case GLOBAL_TEMPLATES:
                return "Global Templates";
            case OTHER_USER_TEMPLATES:
                return "Other Templates";
            default:
                throw new IllegalArgumentException("Unknown category: " + category);
        }
    }

}
