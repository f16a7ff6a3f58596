/*
 * Turns a term that lists series instance UIDs into a query string taken from a
 * RelatedSeriesRequest's type name, with its first character removed.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.patientsearch.client.search.RelatedSeriesRequest;

import java.util.ArrayList;

class SeriesUidSearchTerm implements TermConverter
{
	public String buildQuery(Term term)
	{
		ArrayList uids = new ArrayList(Operator.splitOperand(term.getValue()));
		RelatedSeriesRequest request = new RelatedSeriesRequest(uids, false);
		return request.getTypeName().substring(1);
	}

	public String getName()
	{
		return DicomAttribute.SeriesInstanceUID.getName();
	}
}
