/*
 * Defines the quick text table's columns, their default visibility, sort order and width, and the
 * filters built for those columns. The constructor stores the column list and builds
 * QuickTextFilters from it. It then creates the scope column when public quick texts are
 * supported, always creates the name column, and finally lets a subclass add more columns through
 * createAdditionalColumns.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.table;

import com.google.common.collect.Sets;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.table.renderers.ScopeColumnRenderer;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;

import java.util.List;
import java.util.Set;

public abstract class QuickTextTableStructure extends GenericTableStructure {
    private final QuickTextFilters mFilters;
    private final List mColumns;
    private final MmrUiConfiguration mMmrUiConfiguration;

    public QuickTextTableStructure(List columns, MmrUiConfiguration mmrUiConfiguration) {
        mColumns = columns;
        mMmrUiConfiguration = mmrUiConfiguration;
        mFilters = new QuickTextFilters(columns);
        createDefaultColumns();
        // This is called from the constructor, so subclass fields are still unset while the
        // subclass implementation runs. The implementation may only rely on what this class has
        // already assigned.
        createAdditionalColumns();
    }

    protected abstract void createAdditionalColumns();

    private void createDefaultColumns() {
        if (mMmrUiConfiguration.supportsPublicQuickText()) {
            // The scope column uses the public scope label as its header, is visible and unsorted
            // by default, and starts with a width of 25.
            createColumn(QuickTextColumn.SCOPE, mMmrUiConfiguration.getPublicScopeLabel(), String.class,
                         new IdentityExtractorFactory(new QuickTextScopeExtractor()), null, new ScopeColumnRenderer(),
                         null, new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, 25),
                         mMmrUiConfiguration.getPublicScopeLabel());
        }

        // The name column is the initial sort key, ascending, and starts with a width of 175.
        createColumn(QuickTextColumn.NAME, "Quick Text", String.class,
                     new IdentityExtractorFactory(new QuickTextNameExtractor()), null, null, null,
                     new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING, 175),
                     "Quick Text");
    }

    @Override
    protected Set getAlwaysVisibleColumns() {
        // Treats every column given to the constructor as always visible.
        return Sets.newHashSet(mColumns);
    }

    public QuickTextFilters getFilters() {
        return mFilters;
    }
}
