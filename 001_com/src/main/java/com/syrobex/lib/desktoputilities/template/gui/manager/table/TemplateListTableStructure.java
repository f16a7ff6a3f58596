/*
 * Defines the two columns of the template tables, template name and owner, for the generic table
 * framework. Each column gets its extractor wrapped in an identity extractor factory and a default
 * of visible with width 70, and only the name column starts sorted, ascending. The private
 * createColumn narrows the framework's longer createColumn to the few settings these columns vary
 * and passes null for the rest.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItem;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.extractors.TemplateItemExtractor;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.extractors.TemplateNameExtractor;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.extractors.TemplateOwnerExtractor;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.ExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;

import javax.swing.table.TableCellRenderer;

public class TemplateListTableStructure extends GenericTableStructure<TemplateItem, TemplateListTableStructure.TemplateColumn> {

    private static final int DEFAULT_COLUMN_WIDTH = 70;

    public TemplateListTableStructure() {

        // The name column's TemplateNameRenderer is passed as its header renderer.
        createColumn(
                TemplateColumn.TEMPLATE_NAME,
                "Template Name",
                String.class,
                new TemplateNameExtractor(),
                new TemplateNameRenderer(),
                DefaultColumnVisibility.VISIBLE,
                TernarySortOrder.FIRST_ASCENDING
        );

        // The owner column passes null as header renderer and starts unsorted.
        createColumn(
                TemplateColumn.TEMPLATE_OWNER,
                "Owner",
                String.class,
                new TemplateOwnerExtractor(),
                null,
                DefaultColumnVisibility.VISIBLE,
                TernarySortOrder.NOT_SORTED
        );
    }

    private void createColumn(GenericTableColumn column,
                              String columnHeader,
                              Class<?> columnClass,
                              TemplateItemExtractor extractor,
                              TableCellRenderer headerRenderer,
                              DefaultColumnVisibility columnVisibility,
                              TernarySortOrder defaultOrder) {
        // Bundles visibility and default sort into a ColumnDefault and the extractor into a
        // factory before delegating to the superclass.
        super.createColumn(column, columnHeader, columnClass,
                           createExtractorFactory(extractor),
                           null, headerRenderer, null,
                           createColumnDefault(columnVisibility, defaultOrder), null);
    }

    private static ExtractorFactory createExtractorFactory(TemplateItemExtractor extractor) {
        return new IdentityExtractorFactory(extractor);
    }

    private static ColumnDefault createColumnDefault(DefaultColumnVisibility columnVisibility, TernarySortOrder order) {
        // Both columns get the same default width of 70.
        return new ColumnDefault(columnVisibility, order, DEFAULT_COLUMN_WIDTH);
    }

    public static class TemplateColumn {

        /**
         * Column ids are registered under TemplateColumn.class; the owner column's id is "OWNER",
         * not the field name TEMPLATE_OWNER.
         */
        public static final GenericTableColumn TEMPLATE_NAME = create("TEMPLATE_NAME");
        public static final GenericTableColumn TEMPLATE_OWNER = create("OWNER");

        public static GenericTableColumn create(String id) {
            return GenericTableColumn.create(TemplateColumn.class, id);
        }
    }
}
