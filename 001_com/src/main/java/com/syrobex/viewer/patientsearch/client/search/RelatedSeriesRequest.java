/*
 * Describes a relatedSeriesSearch request. The series UIDs are joined with '|' once, at
 * construction, and sent as the seriesUids POST parameter, with "&includeTeachingCasePr=1"
 * appended only when the flag is true.
 */
package com.syrobex.viewer.patientsearch.client.search;

import StringUtilities.StringJoin;

import java.util.List;

public class RelatedSeriesRequest implements SearchRequest
{
	String seriesUids;
	boolean includeTeachingCasePr;

	public RelatedSeriesRequest(List seriesUids, boolean includeTeachingCasePr)
	{
		this.seriesUids = StringJoin.listJoin(seriesUids, "|");
		this.includeTeachingCasePr = includeTeachingCasePr;
	}

	@Override
	public String getTypeName()
	{
		String s = "&seriesUids=" + seriesUids +
				(includeTeachingCasePr ? "&includeTeachingCasePr=1" : "");
		return s;
	}

	@Override
	public String getRequestName()
	{
		return "relatedSeriesSearch";
	}
}
