/*
 * Configures an AppletSearchClient for the "appletsearch" action, using the constructor's query
 * argument as the search query and its studyQuery argument as the POST data.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.SearchDataSourceWeb;

import com.syrobex.viewer.patientsearch.client.search.AppletSearchClient;

class AppletSearchQuery extends AppletSearchClient
{
	private final String value;
	private final String label;

	public AppletSearchQuery(SearchDataSourceWeb dataSource, String query, String studyQuery)
	{
		super(dataSource);
		this.value = query;
		this.label = studyQuery;
	}

	@Override
	protected String getPostData()
	{
		return label;
	}

	@Override
	protected String getSearchQuery()
	{
		return value;
	}

	@Override
	protected String getSearchActionName()
	{
		return "appletsearch";
	}
}
