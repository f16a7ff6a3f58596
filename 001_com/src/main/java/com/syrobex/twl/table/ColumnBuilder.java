/*
 * Describes one worklist table column as a copy-on-write builder. Every setter returns a shallow
 * clone with one field changed and leaves the receiver untouched, so one base builder can be
 * specialised into several columns. The property setters take the value class and an identity
 * extractor factory from a single model property. The getters hand the collected column, name,
 * value class, extractor, renderer, tooltip and defaults to the code that builds the table. For
 * example, after b2 = base.setTooltip("x"), b2.getTooltip() is "x" while base.getTooltip() stays
 * null.
 */
package com.syrobex.twl.table;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.ExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.twl.util.extractors.ProcedurePropertyExtractor;
import com.syrobex.twl.util.extractors.TWItemPropertyExtractor;
import com.syrobex.twl.util.extractors.TranscriptionistOrderPropertyComparableExtractor;
import com.syrobex.twl.util.extractors.TranscriptionistWorklistItemComparableExtractor;

import javax.swing.table.TableCellRenderer;

@SuppressWarnings("unchecked")
public class ColumnBuilder implements Cloneable {
    /**
     * Column and name are set only by the constructor, so every clone of a builder keeps the same
     * column and name.
     */
    private GenericTableColumn mColumn;
    private Class mValueClass;
    private ExtractorFactory mExtractorFactory;
    private TableCellRenderer mRenderer;
    private String mColumnName;
    private String mTooltip;
    /**
     * Used until setColumnDefault is called: visible, not sorted, and null as the third argument.
     */
    private ColumnDefault mColumnDefault = new ColumnDefault(
            DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null
    );

    public ColumnBuilder(GenericTableColumn column, String columnName) {
        mColumn = column;
        mColumnName = columnName;
    }

    /**
     * Both arguments are null-checked before cloning, so a rejected call creates no copy. The new
     * ColumnDefault always has a null third argument, whatever the previous default held.
     */
    public ColumnBuilder setColumnDefault(
            DefaultColumnVisibility defaultColumnVisibility,
            TernarySortOrder order) {
        if (defaultColumnVisibility == null) {
            throw new NullPointerException("defaultColumnVisibility cannot be null.");
        }
        if (order == null) {
            throw new NullPointerException("order cannot be null.");
        }
        ColumnBuilder clone = cloneSafe();
        clone.mColumnDefault = new ColumnDefault(defaultColumnVisibility, order, null);
        return clone;
    }

    public ColumnBuilder setOrderProperty(TranscriptionistOrderMetadata.TranscriptionistOrderProperty property) {
        return buildColumnBuilder(property, new TranscriptionistOrderPropertyComparableExtractor(property));
    }

    public ColumnBuilder setProcedureProperty(TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty property) {
        return buildColumnBuilder(property, new ProcedurePropertyExtractor(property));
    }

    public ColumnBuilder setTranscriptionWorklistItemProperty(
            TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty property) {
        return buildColumnBuilder(property, new TWItemPropertyExtractor(property));
    }

    /**
     * Sets the value class and the extractor together, both derived from one property. A later
     * setValueClass or setExtractor on the result replaces only its own field, and the last call
     * wins.
     */
    private ColumnBuilder buildColumnBuilder(ModelProperty property,
                                             TranscriptionistWorklistItemComparableExtractor transcriptionistWorklistItemComparableExtractor) {
        ColumnBuilder clone = cloneSafe();
        clone.mValueClass = property.getValueClass();
        // Each call wraps the extractor in a new IdentityExtractorFactory, the same wrapping that
        // setExtractor uses.
        clone.mExtractorFactory = new IdentityExtractorFactory(transcriptionistWorklistItemComparableExtractor);
        return clone;
    }

    public ColumnBuilder setValueClass(Class valueClass) {
        ColumnBuilder clone = cloneSafe();
        clone.mValueClass = valueClass;
        return clone;
    }

    public ColumnBuilder setExtractor(TranscriptionistWorklistItemComparableExtractor extractor) {
        ColumnBuilder clone = cloneSafe();
        clone.mExtractorFactory = new IdentityExtractorFactory(extractor);
        return clone;
    }

    public ColumnBuilder setRenderer(TableCellRenderer renderer) {
        ColumnBuilder clone = cloneSafe();
        clone.mRenderer = renderer;
        return clone;
    }

    public ColumnBuilder setTooltip(String tooltip) {
        ColumnBuilder clone = cloneSafe();
        clone.mTooltip = tooltip;
        return clone;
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
     * Object.clone copies fields shallowly, so clones share the column, renderer, extractor
     * factory and ColumnDefault instances with the original. Because ColumnBuilder implements
     * Cloneable, the catch branch is not reached.
     */
    private ColumnBuilder cloneSafe() {
        try {
            return (ColumnBuilder) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException("This object should be clonable");
        }
    }

}
