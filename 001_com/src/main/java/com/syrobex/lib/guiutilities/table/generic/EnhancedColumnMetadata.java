/*
 * Extends the basic column metadata with what a generic table needs to build, edit and persist a
 * column: factories for value extractors and mutators, a Swing renderer and editor, the column's
 * defaults and a tooltip. The constructor is private, so instances can only be built through the
 * static create method, and every field is final. Equality is inherited and still depends only on
 * the column identifier.
 */
package com.syrobex.lib.guiutilities.table.generic;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This class will hold the complete metadata (inc. accessors) for a table column
 *
 */
public class EnhancedColumnMetadata extends ColumnMetadata {
    private final ExtractorFactory mExtractorFactory;
    private final MutatorFactory mMutatorFactory;
    private final TableCellRenderer mRenderer;
    private final TableCellEditor mEditor;
    /**
     * GenericPreferenceSupport casts structure metadata to this class and dereferences this value
     * without a null check, both when loading and when saving visibility and width.
     */
    private final ColumnDefault mColumnDefault;
    private final String mTooltip;

    private EnhancedColumnMetadata(GenericTableColumn column, int columnIndex, String columnName, Class valueClass,
            ExtractorFactory extractorFactory, MutatorFactory mutatorFactory, TableCellRenderer renderer,
            TableCellEditor editor, ColumnDefault columnDefault, String tooltip) {
        super(column, columnIndex, columnName, valueClass);
        mExtractorFactory = extractorFactory;
        mMutatorFactory = mutatorFactory;
        mRenderer = renderer;
        mEditor = editor;
        mColumnDefault = columnDefault;
        mTooltip = tooltip;
    }

    /**
     * The only way to build an instance. Every argument is stored exactly as given, without
     * validation.
     */
    public static EnhancedColumnMetadata create(GenericTableColumn column, int columnIndex, String columnName,
            Class valueClass, ExtractorFactory extractorFactory, MutatorFactory mutatorFactory,
            TableCellRenderer renderer, TableCellEditor editor, ColumnDefault columnDefault, String tooltip) {
        return new EnhancedColumnMetadata(column, columnIndex, columnName, valueClass, extractorFactory,
                mutatorFactory, renderer, editor, columnDefault, tooltip);
    }

    public ExtractorFactory getExtractorFactory() {
        return mExtractorFactory;
    }

    public MutatorFactory getMutatorFactory() {
        return mMutatorFactory;
    }

    public TableCellRenderer getRenderer() {
        return mRenderer;
    }

    public TableCellEditor getEditor() {
        return mEditor;
    }

    public ColumnDefault getColumnDefault() {
        return mColumnDefault;
    }

    public String getTooltip() {
        return mTooltip;
    }
}
