/*
 * Defines the history table's columns as constants. Each one is registered through
 * GenericTableColumn.create under HistoryColumn.class with a name, and getAll asks the registry
 * for every column registered under that class. Columns shared with the to-do table take their
 * name from a CommonColumn enum constant, while the rest use a literal name. Because getAll is a
 * static method of this class, calling it runs the class initialiser first, so all constants are
 * registered before the registry is read.
 */
package com.syrobex.rwl.history;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumnRegistry;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory.CommonColumn;

public class HistoryColumn {
   
   /**
    * LAST_DICTATED, STUDY_DATE, COMPLETED_DATE, OBSERVATION_DATE, LOCK_OWNER and LOCK_STATE use
    * literal names rather than a CommonColumn value.
    */
   public static final GenericTableColumn LAST_DICTATED = create("LAST_DICTATED");
   public static final GenericTableColumn STATE = create(CommonColumn.STATE);
   public static final GenericTableColumn PRIORITY = create(CommonColumn.PRIORITY);
   public static final GenericTableColumn STUDY_DATE = create("STUDY_DATE");
   public static final GenericTableColumn ORGANIZATION =create(CommonColumn.ORGANIZATION);
   public static final GenericTableColumn ENTERING_ORGANIZATION = create(CommonColumn.ENTERING_ORGANIZATION);
   public static final GenericTableColumn SITE_CODE = create(CommonColumn.SITE_CODE);
   public static final GenericTableColumn MODALITY = create(CommonColumn.MODALITY);
   public static final GenericTableColumn STUDY_DESCRIPTION = create(CommonColumn.STUDY_DESCRIPTION);
   public static final GenericTableColumn PATIENT_NAME = create(CommonColumn.PATIENT_NAME);
   public static final GenericTableColumn PATIENT_CLASS = create(CommonColumn.PATIENT_CLASS);
   public static final GenericTableColumn PATIENT_LOCATION = create(CommonColumn.PATIENT_LOCATION);
   public static final GenericTableColumn ACCESSION_NUMBER= create(CommonColumn.ACCESSION_NUMBER);
   public static final GenericTableColumn IMAGE_COUNT = create(CommonColumn.IMAGE_COUNT);
   public static final GenericTableColumn PATIENT_ID = create(CommonColumn.PATIENT_ID);
   public static final GenericTableColumn READING_GROUP = create(CommonColumn.READING_GROUP);
   public static final GenericTableColumn PATIENT_AGE = create(CommonColumn.PATIENT_AGE);
   public static final GenericTableColumn DATE_OF_BIRTH = create(CommonColumn.DATE_OF_BIRTH); 
   public static final GenericTableColumn REFERRING_DOCTOR= create(CommonColumn.REFERRING_DOCTOR);
   public static final GenericTableColumn COMPLETED_DATE = create("COMPLETED_DATE");
   public static final GenericTableColumn OBSERVATION_DATE = create("OBSERVATION_DATE");
   public static final GenericTableColumn REQUESTED_DATE_TIME = create(CommonColumn.REQUESTED_DATE_TIME);
   public static final GenericTableColumn PATIENT_INSURANCE_TYPE= create(CommonColumn.PATIENT_INSURANCE_TYPE);
   public static final GenericTableColumn LOCK_OWNER= create("LOCK_OWNER");
   public static final GenericTableColumn LOCK_STATE= create("LOCK_STATE");


   /**
    * Both overloads register under HistoryColumn.class, which is the same key that getAll reads
    * back.
    */
   private static GenericTableColumn create(String name) {
      return GenericTableColumn.create(HistoryColumn.class, name);
   }

   /**
    * Uses the enum constant's name(), so renaming a CommonColumn constant also renames this
    * column.
    */
   private static GenericTableColumn create(CommonColumn enumValue) {
      return GenericTableColumn.create(HistoryColumn.class, enumValue.name());
   }

   /**
    * Returns every column created by the two create overloads under this class.
    */
   public static ImmutableList getAll() {
      return GenericTableColumnRegistry.getAllColumns(HistoryColumn.class);
   }
      
}
