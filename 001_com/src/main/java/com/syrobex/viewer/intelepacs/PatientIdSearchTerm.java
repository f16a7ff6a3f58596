/*
 * Turns a PatientID search term into a query parameter: EXACTLYIN and EQUALS both become an EQUALS
 * parameter, and every other operator goes to AttributeTermConverter.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.dicom.DicomAttribute;

class PatientIdSearchTerm extends AttributeTermConverter
{
	private final String delimiter;

	public PatientIdSearchTerm(String delimiter)
	{
		super(0, DicomAttribute.PatientID);
		this.delimiter = delimiter;
	}

	@Override
	public String buildQuery(Term term)
	{
		// EXACTLYIN splits the operand into its values and rejoins them with the configured
		// delimiter, so a single EQUALS parameter carries the whole list.
		if(term.getOperator() == Operator.EXACTLYIN)
		{
			return buildSearchParam("EQUALS", StringJoin.arrayJoin(Operator.splitOperand(term.getValue()).toArray(), delimiter));
		}
		else if(term.getOperator() == Operator.EQUALS)
		{
			return buildSearchParam("EQUALS", term.getValue());
		}
		else
		{
			return super.buildQuery(term);
		}
	}
}
