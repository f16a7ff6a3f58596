/*
 * Maps each study date field value to an HTML tooltip saying which date/time it refers to. A value
 * without a case gets null.
 */
package com.syrobex.rwl.util;

import com.syrobex.datamodels.worklist.util.StudyDateField;

public final class TooltipProvider
{
	private TooltipProvider()
	{
	}

	public static String getStudyDateTooltip(StudyDateField studyDateField)
	{
		switch(studyDateField)
		{
		case OBSERVATION_DATE_TIME:
			return "<html>The date/time that the procedure began.</html>";
		case REQUESTED_DATE_TIME:
			return "<html>The date/time that the patient was <br>scheduled for the procedure.</html>";
		case OBSERVATION_END_DATE_TIME:
			return "<html>The date/time that the procedure was completed.</html>";
		}

		return null;
	}
}
