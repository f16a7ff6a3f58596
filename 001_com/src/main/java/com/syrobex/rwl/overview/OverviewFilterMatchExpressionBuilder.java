/*
 * Turns overview table column filters into search Match expressions by handing a fixed list of
 * per-column converters to the generic base builder, along with the PRIORITY column. Each
 * converter binds a column to a worklist data-model field. Priority, patient location, site code
 * and organization use exact-in matching. Study description, organization, modality, patient name,
 * patient id and referring doctor use contains-any matching, and accession number uses equality.
 * Impression, study date, patient age and image count have dedicated converter classes.
 */
package com.syrobex.rwl.overview;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import TimeUtilities.TimeProvider;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.StudyDateColumnFilterConverter;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.rwl.todo.filtering.ImageCountColumnFilterMatchConverter;
import com.syrobex.rwl.todo.filtering.ImpressionColumnFilterConverter;
import com.syrobex.rwl.todo.filtering.PatientAgeColumnFilterConverter;

import java.util.List;

public class OverviewFilterMatchExpressionBuilder extends GenericFilterMatchExpressionBuilder
{

	public OverviewFilterMatchExpressionBuilder()
	{
		// createConverters is static because arguments to super cannot use the instance before the
		// base constructor has run.
		super( createConverters(), OverviewColumn.PRIORITY );
	}

	/**
	 * Returns base unchanged, so the expression holds only what the column converters produce.
	 */
	@Override
	protected Match addWireConstraint( Match base, MatchConverterLookup converterLookup )
	{
		return base;
	}

	private static List createConverters()
	{

		// The study date converter gets TimeProvider.DEFAULT as its time source, and the
		// converters for other columns take only the column or a data-model field.
		ColumnFilterMatchConverter[] converters =
			{ exactlyInConverter( OverviewColumn.PRIORITY, WorklistScheduledProcedureStep.ScheduledProcedureStepPriority ),
					new ImpressionColumnFilterConverter( OverviewColumn.IMPRESSION ),
					containsAnyConverter( OverviewColumn.STUDY_DESCRIPTION, WorklistRequestedProcedure.StudyDescription ),
					containsAnyConverter( OverviewColumn.ORGANIZATION, WorklistOrder.OrganizationCode ),
					containsAnyConverter( OverviewColumn.MODALITY, WorklistScheduledProcedureStep.Modality ),
					containsAnyConverter( OverviewColumn.PATIENT_NAME, WorklistPatient.PatientName ),
					containsAnyConverter( OverviewColumn.PATIENT_ID, WorklistPatient.PatientId ),
					containsAnyConverter( OverviewColumn.REFERRING_DOCTOR, WorklistOrder.ReferringDoctor ),
					exactlyInConverter( OverviewColumn.PATIENT_LOCATION, WorklistPatient.PatientLocationDepartment ),
					exactlyInConverter( OverviewColumn.SITE_CODE, WorklistOrder.SiteCode ),
					exactlyInConverter( OverviewColumn.ORGANIZATION, WorklistOrder.OrganizationCode ),
					equalsConverter( OverviewColumn.ACCESSION_NUMBER, WorklistOrder.AccessionNumber ),
					new StudyDateColumnFilterConverter( TimeProvider.DEFAULT, OverviewColumn.STUDY_DATE ),
					new PatientAgeColumnFilterConverter( OverviewColumn.PATIENT_AGE ),
					new ImageCountColumnFilterMatchConverter( OverviewColumn.IMAGE_COUNT ), };

		return CollectionUtilities.finalList( converters );
	}

}
