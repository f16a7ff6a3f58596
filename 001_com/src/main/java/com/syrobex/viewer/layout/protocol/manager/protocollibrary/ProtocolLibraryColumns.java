/*
 * Defines the fixed column identifiers of the protocol library table as shared constants, each
 * built from this class and a name string. The table structure passes these same constants when it
 * registers headers, extractors and renderers, so code that refers to a column must use the
 * constant defined here.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

class ProtocolLibraryColumns {
    public static final GenericTableColumn activeColumn = createColumn("ACTIVE");
    public static final GenericTableColumn scopeColumn = createColumn("SCOPE");
    public static final GenericTableColumn nameColumn = createColumn("NAME");
    public static final GenericTableColumn cadColumn = createColumn("CAD");
    public static final GenericTableColumn quadrantColumn = createColumn("QUADRANT");
    public static final GenericTableColumn descriptionColumn = createColumn("DESCRIPTION");
    public static final GenericTableColumn matchingRuleColumn = createColumn("MATCHING_RULE");
    public static final GenericTableColumn uniformStudyDescriptorColumn = createColumn("USD");
    public static final GenericTableColumn procedureCodeColumn = createColumn("PROCEDURE_CODE");
    public static final GenericTableColumn studyDescriptionColumn = createColumn("STUDY_DESCRIPTION");

    /**
     * Every one of the ten constants is created through here, always with this class as the owner
     * and only the name string differing.
     */
    private static GenericTableColumn createColumn(String name) {
        return GenericTableColumn.create(ProtocolLibraryColumns.class, name);
    }
}
