/*
 * Collects the settings of one table column: its key, display name, value class, extractor
 * factory, renderer, defaults and tooltip. Each setter clones the current builder, changes one
 * field on the copy and returns it, leaving the receiver untouched. A shared base builder can
 * therefore be specialised several ways without the variants affecting each other. New builders
 * start visible and unsorted, with value class, extractor factory, renderer and tooltip null until
 * set.
 */
package com.syrobex.rwl.todo.table;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.ExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;

import javax.swing.table.TableCellRenderer;

/**
 * Describes how a particular column should be handled: its name, value class, extractor, renderer, defaults and
 * tooltip.
 * 
 * ColumnBuilder's immutably implement the builder pattern: each setter returns a modified copy.
 */
@SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
public class ColumnBuilder implements Cloneable {

    /**
     * Fields are not final because cloneSafe copies them and the setters assign on the copy.
     */
    private GenericTableColumn mColumn;
    private String mColumnName;
    private Class mValueClass;
    private ExtractorFactory mExtractorFactory;
    private TableCellRenderer mRenderer;
    private ColumnDefault mColumnDefault;
    private String mTooltip;

    public ColumnBuilder(final GenericTableColumn column, final String columnName) {
        // Default is visible and not sorted, with null in the third ColumnDefault slot.
        mColumnDefault = new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null);
        mColumn = column;
        mColumnName = columnName;
    }

    /**
     * Set the column's default properties.
     */
    public ColumnBuilder setColumnDefault(
            final DefaultColumnVisibility defaultColumnVisibility, final TernarySortOrder order) {
        // Both arguments are checked before cloning, so a bad call throws NullPointerException and
        // produces no copy.
        if (null == defaultColumnVisibility) {
            throw new NullPointerException("defaultColumnVisibility cannot be null.");
        }
        if (null == order) {
            throw new NullPointerException("order cannot be null.");
        }
        ColumnBuilder copy = cloneSafe();
        // Like the constructor, this always puts null in the third ColumnDefault slot; no setter
        // here gives it another value.
        copy.mColumnDefault = new ColumnDefault(defaultColumnVisibility, order, null);
        return copy;
    }

    /**
     * Same result as setValueClass(modelProperty.getValueClass()).setExtractor(sortKeyExtractor),
     * but with one clone instead of two; protected, so subclasses can call it.
     */
    protected ColumnBuilder buildColumnBuilder(
            final ModelProperty modelProperty, final ComparableExtractor sortKeyExtractor) {
        ColumnBuilder copy = cloneSafe();
        copy.mValueClass = modelProperty.getValueClass();
        // The extractor is wrapped in an IdentityExtractorFactory; getExtractorFactory returns
        // that wrapper, not the extractor itself.
        copy.mExtractorFactory = new IdentityExtractorFactory(sortKeyExtractor);
        return copy;
    }

    /**
     * Set the value class of the column builder. 
     */
    public ColumnBuilder setValueClass(final Class valueClass) {
        ColumnBuilder copy = cloneSafe();
        copy.mValueClass = valueClass;
        return copy;
    }

    public ColumnBuilder setExtractor(final ComparableExtractor sortKeyExtractor) {
        ColumnBuilder copy = cloneSafe();
        copy.mExtractorFactory = new IdentityExtractorFactory(sortKeyExtractor);
        return copy;
    }

    /**
     * Sets the renderer, or null if the default renderer should be used.
     */
    public ColumnBuilder setRenderer(final TableCellRenderer renderer) {
        ColumnBuilder copy = cloneSafe();
        copy.mRenderer = renderer;
        return copy;
    }

    public ColumnBuilder setTooltip(final String tooltip) {
        ColumnBuilder copy = cloneSafe();
        copy.mTooltip = tooltip;
        return copy;
    }

    public GenericTableColumn getColumn() {
        return mColumn;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public Class getValueClass() {
        return mValueClass;
    }

    public ExtractorFactory getExtractorFactory() {
        return mExtractorFactory;
    }

    /**
     * Returns the table cell renderer or null if the default renderer should be used.
     */
    public TableCellRenderer getRenderer() {
        return mRenderer;
    }

    public ColumnDefault getColumnDefault() {
        return mColumnDefault;
    }

    public String getTooltip() {
        return mTooltip;
    }

    /**
     * Object.clone copies shallowly, so the copy shares column, factory, renderer and
     * ColumnDefault objects with the original. That is enough because every setter replaces a
     * field rather than changing the shared object.
     */
    private ColumnBuilder cloneSafe() {
        try {
            // The class implements Cloneable, so clone should not throw; the catch turns the
            // checked exception into an IllegalStateException.
            return (ColumnBuilder) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException("This object should be clonable");
        }
    }
}
