/*
 * Defines the columns of the template management table. Each column pairs an extractor factory
 * that reads a value from a ManageTemplateRow with a default visibility and sort order, a tooltip
 * and, for some columns, a renderer. Only the Active column gets a mutator factory. The Work Type
 * column is added only when the configuration supports work type, and the same configuration also
 * builds the filters returned by getFilters. Blank study descriptions and organizations are shown
 * as "<Any>" through EmptyStringTableCellRenderer.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.table.renderers.ScopeColumnRenderer;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.ExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.lib.guiutilities.table.generic.MutatorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.multimethodreporting.template.ui.TemplateActiveExtractor;
import com.syrobex.rwl.multimethodreporting.template.ui.TemplateActiveMutator;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

import java.awt.Component;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ManageTemplateTableStructure extends GenericTableStructure {
    /**
     * Built at the end of the constructor from the same configuration that shaped the columns.
     */
    private final ManageTemplateFilters mFilters;

    public ManageTemplateTableStructure(final MmrUiConfiguration mmrUiConfiguration) {
        // Columns are created in this order. The scope column's title and tooltip both come from
        // the configuration's public-scope label.
        createColumn(ManageTemplateColumn.SCOPE, mmrUiConfiguration.getPublicScopeLabel(), Boolean.class,
                new IdentityExtractorFactory(new TemplateScopeExtractor()), new ColumnDefault(
                        DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null), mmrUiConfiguration
                        .getPublicScopeLabel(), new ScopeColumnRenderer());
        // ACTIVE calls the nine-argument createColumn directly because it is the only column given
        // a mutator factory. Its renderer is left null.
        createColumn(ManageTemplateColumn.ACTIVE, "Active", Boolean.class, new IdentityExtractorFactory(
                new TemplateActiveExtractor()), createActiveMutatorFactory(), null, null, new ColumnDefault(
                DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null), "Active");
        createColumn(ManageTemplateColumn.DISPLAY_NAME, "Template", String.class, new IdentityExtractorFactory(
                new TemplateNameExtractor()), new ColumnDefault(DefaultColumnVisibility.VISIBLE,
                TernarySortOrder.FIRST_ASCENDING, null), "Template", null);
        // Work Type exists only when the configuration supports it, and even then it starts
        // hidden, unlike every other column here.
        if (mmrUiConfiguration.supportsWorkType()) {
            createColumn(ManageTemplateColumn.WORK_TYPE, "Work Type", String.class, new IdentityExtractorFactory(
                    new TemplateWorktypeExtractor()), new ColumnDefault(DefaultColumnVisibility.NOT_VISIBLE,
                    TernarySortOrder.FIRST_ASCENDING, null), "Work Type", null);
        }
        createColumn(ManageTemplateColumn.ORGANIZATION_CODE, "Org Code", Organization.class, new IdentityExtractorFactory(
                new TemplateOrganizationCodeExtractor()), new ColumnDefault(
                DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING, null), "Organization Code",
                new OrganizationRenderer());
        createColumn(ManageTemplateColumn.MODALITY, "Modality", Modality.class,
                new IdentityExtractorFactory(new TemplateModalityExtractor()), new ColumnDefault(
                        DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING, null), "Modality",
                new ModalityRenderer());
        createColumn(ManageTemplateColumn.PROCEDURE_DESCRIPTION, "Study Description", String.class,
                new IdentityExtractorFactory(new TemplateProcedureDescriptionExtractor()), new ColumnDefault(
                        DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null), "Study Description",
                new EmptyStringTableCellRenderer("<Any>"));
        mFilters = new ManageTemplateFilters(mmrUiConfiguration);
    }

    /**
     * Shorthand for columns without a mutator. It passes null for the mutator factory and for the
     * argument after the renderer, and moves the renderer ahead of the column default and tooltip,
     * as the full overload expects.
     */
    private void createColumn(final GenericTableColumn column, final String title, final Class columnClass,
            final ExtractorFactory valueFactory, final ColumnDefault columnDefault, final String columnToolTip,
            final TableCellRenderer renderer) {
        createColumn(column, title, columnClass, valueFactory, null, renderer, null, columnDefault, columnToolTip);
    }

    public ManageTemplateFilters getFilters() {
        return mFilters;
    }

    /**
     * Returns a new set on each call. SCOPE, ORGANIZATION_CODE and WORK_TYPE are the only created
     * columns not listed.
     */
    @Override
    protected Set getAlwaysVisibleColumns() {
        return CollectionUtilities.finalSet(new GenericTableColumn[] { ManageTemplateColumn.DISPLAY_NAME,
                ManageTemplateColumn.MODALITY, ManageTemplateColumn.PROCEDURE_DESCRIPTION,
                ManageTemplateColumn.ACTIVE, });
    }

    /**
     * Builds one TemplateActiveMutator for each model it is given. The cast requires the
     * GenericModel passed in to be a ManageTemplateModel, or a ClassCastException follows.
     */
    private MutatorFactory createActiveMutatorFactory() {
        return new MutatorFactory() {
            public Mutator create(final GenericModel model) {
                return new TemplateActiveMutator((ManageTemplateModel) model);
            }
        };
    }

    /**
     * Shows a fixed default text in place of a blank string value and otherwise renders like
     * DefaultTableCellRenderer. The value must be a String or null, because it is cast before the
     * check.
     */
    public static class EmptyStringTableCellRenderer extends DefaultTableCellRenderer {
        private final String mDefaultValue;

        public EmptyStringTableCellRenderer(final String defaultValue) {
            mDefaultValue = defaultValue;
        }

        @Override
        public Component getTableCellRendererComponent(final JTable table, Object value, final boolean isSelected,
                final boolean hasFocus, final int row, final int column) {
            final String s = (String) value;
            if (StringCheck.isStringBlank(s)) {
                value = mDefaultValue;
            }
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
}
