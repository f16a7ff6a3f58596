/*
 * Builds the PatientName query parameter, turning a SIMPLE_MATCH wildcard pattern into a BEGINS or
 * CONTAINS parameter and leaving other operators to AttributeTermConverter.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PatientNameSearchTerm extends AttributeTermConverter
{
	public PatientNameSearchTerm()
	{
		super(1, DicomAttribute.PatientName);
	}

	@Override
	public String buildQuery(Term term)
	{
		if(term.getOperator() == Operator.SIMPLE_MATCH)
		{
			return buildWildcardQuery(term.getValue());
		}
		else
		{
			return super.buildQuery(term);
		}
	}

	/**
	 * Example with tokens [*, SMITH, *, JOHN, *]: the leading star selects CONTAINS, the trailing
	 * star is dropped and the inner star becomes a comma, giving CONTAINS with SMITH,JOHN. Without
	 * a leading star the method is BEGINS.
	 */
	private String buildWildcardQuery(String text)
	{
		List tokens = new ArrayList(Operator.tokenizeSimpleMatch(text));
		if (tokens.size() == 0)
		{
			return "";
		}
		String method = "BEGINS";
		if (tokens.get(0).equals("*"))
		{
			tokens.remove(0);
			method = "CONTAINS";
		}
		// A pattern made of a lone star ends up here with nothing left to match and yields an
		// empty query.
		if (tokens.size() == 0)
		{
			return "";
		}
		int last = tokens.size() - 1;
		if ("*".equals(tokens.get(last)))
		{
			tokens.remove(last);
		}
		StringBuffer query = new StringBuffer(100);
		for (Iterator iter = tokens.iterator(); iter.hasNext(); )
		{
			String token = (String)iter.next();
			// A "?" token is rejected with IllegalStateException rather than translated.
			if (token.equals("?"))
			{
				throw new IllegalStateException("We don't support \"?\".");
			}
			else if (token.equals("*"))
			{
				query.append(",");
			}
			else
			{
				query.append(Operator.unescapeForSimpleMatch(token));
			}
		}
		String queryString = query.toString().trim();
		return buildSearchParam(method, queryString);
	}
}
