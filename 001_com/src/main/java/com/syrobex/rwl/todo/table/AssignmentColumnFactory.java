package com.syrobex.rwl.todo.table;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.extractors.AssigneeExtractor;
import com.syrobex.rwl.util.extractors.ReportingDoctorExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderComparableExtractor;

public class AssignmentColumnFactory {
    
    private final TodoTableStructure mTodoTableStructure;

    public AssignmentColumnFactory(TodoTableStructure todoTableStructure) {
        // A null structure is rejected here, so the create methods never run against a missing
        // table structure.
        mTodoTableStructure = Preconditions.checkNotNull(todoTableStructure);
    }
    
    public void createAssignedToColumn(GenericTableColumn column, SiteConfiguration configuration) {
        // The flag is read once so the extractor and the tooltip always describe the same source.
        boolean useAtlasAssignment = configuration.useAtlasAssignment();
        // Only this column passes a tooltip; the PACS and RIS columns use the shorter createColumn
        // form without one.
        mTodoTableStructure.createColumn(column, "Assigned To", String.class,
                createAssigneeExtractor(useAtlasAssignment), DefaultColumnVisibility.VISIBLE,
                TernarySortOrder.NOT_SORTED, null, createAssigneeTooltip(useAtlasAssignment));
    }
    
    public void createPacsAssignmentColumn(GenericTableColumn column) {
        mTodoTableStructure.createColumn(column, "PACS Assignment", String.class,
                new AssigneeExtractor(), DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);        
    }

    public void createRisAssignmentColumn(GenericTableColumn column) {
        mTodoTableStructure.createColumn(column, "RIS Assignment", String.class,
                new ReportingDoctorExtractor(), DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);        
    }
    
    /**
     * true gives AssigneeExtractor, the same data as the PACS Assignment column; false gives
     * ReportingDoctorExtractor, the same as the RIS Assignment column.
     */
    private static WorklistOrderComparableExtractor createAssigneeExtractor(boolean useAtlasAssignment) {
        return useAtlasAssignment ? new AssigneeExtractor() : new ReportingDoctorExtractor();
    }
    
    private static String createAssigneeTooltip(boolean useAtlasAssignment) {
        return useAtlasAssignment ? "The PACS assignment." : "The RIS assignment.";
    }

    /**
     * Columns that show the various types of assignment.
     */
    public enum AssignmentColumn {

        REPORTING_DOCTOR,
        PACS_ASSIGNMENT,
        RIS_ASSIGNMENT;
        
    }

}
