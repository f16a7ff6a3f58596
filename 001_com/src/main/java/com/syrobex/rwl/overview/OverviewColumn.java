/*
 * Defines the column identifiers of the overview table, each a GenericTableColumn created against
 * this class with a string id. Most ids are the name of a shared CommonColumn constant, while
 * STUDY_DATE, COMPLETED_DATE and OBSERVATION_DATE use literal ids. getAll reads the columns back
 * from the registry, keyed by this class.
 */
package com.syrobex.rwl.overview;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumnRegistry;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory.CommonColumn;

public class OverviewColumn
{
	public static final GenericTableColumn STATE = create( CommonColumn.STATE );
	public static final GenericTableColumn IMPRESSION = create( CommonColumn.IMPRESSION );
	public static final GenericTableColumn PRIORITY = create( CommonColumn.PRIORITY );

	/**
	 * Literal id, not taken from CommonColumn; the id is exactly this string.
	 */
	public static final GenericTableColumn STUDY_DATE = create( "STUDY_DATE" );

	public static final GenericTableColumn ORGANIZATION = create( CommonColumn.ORGANIZATION );
	public static final GenericTableColumn SITE_CODE = create( CommonColumn.SITE_CODE );

	public static final GenericTableColumn MODALITY = create( CommonColumn.MODALITY );

	public static final GenericTableColumn STUDY_DESCRIPTION = create( CommonColumn.STUDY_DESCRIPTION );

	public static final GenericTableColumn PATIENT_NAME = create( CommonColumn.PATIENT_NAME );
	public static final GenericTableColumn PATIENT_LOCATION = create( CommonColumn.PATIENT_LOCATION );

	public static final GenericTableColumn ACCESSION_NUMBER = create( CommonColumn.ACCESSION_NUMBER );
	public static final GenericTableColumn IMAGE_COUNT = create( CommonColumn.IMAGE_COUNT );
	public static final GenericTableColumn PATIENT_ID = create( CommonColumn.PATIENT_ID );
	public static final GenericTableColumn PATIENT_AGE = create( CommonColumn.PATIENT_AGE );
	public static final GenericTableColumn DATE_OF_BIRTH = create( CommonColumn.DATE_OF_BIRTH );
	public static final GenericTableColumn REFERRING_DOCTOR = create( CommonColumn.REFERRING_DOCTOR );
	public static final GenericTableColumn COMPLETED_DATE = create( "COMPLETED_DATE" );
	public static final GenericTableColumn OBSERVATION_DATE = create( "OBSERVATION_DATE" );
	public static final GenericTableColumn REQUESTED_DATE_TIME = create( CommonColumn.REQUESTED_DATE_TIME );

	private static GenericTableColumn create( String id )
	{
		return GenericTableColumn.create( OverviewColumn.class, id );
	}

	/**
	 * The id is the enum constant's name, so CommonColumn.PRIORITY yields the id "PRIORITY".
	 */
	private static GenericTableColumn create( CommonColumn column )
	{
		return GenericTableColumn.create( OverviewColumn.class, column.name() );
	}
	
	/**
	 * Calling this static method first initializes the class, which runs every constant's create
	 * call above before the registry is queried.
	 */
	public static ImmutableList getAll()
	{
		return GenericTableColumnRegistry.getAllColumns( OverviewColumn.class );
	}

}
