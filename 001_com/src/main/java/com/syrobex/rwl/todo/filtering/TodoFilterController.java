/*
 * Sets up the desktop filter controller for the to-do list by building and handing its
 * collaborators to the superclass constructor.
 */
package com.syrobex.rwl.todo.filtering;

import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.filtering.DefaultItemCountSearcher;
import com.syrobex.lib.desktoputilities.filtering.DesktopFilterController;
import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.RemoteOnlyFilterEngine;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.util.SiteConfiguration;

public class TodoFilterController extends DesktopFilterController {

	public TodoFilterController(PeriodicWorklistItemSearcher searcher, PreferenceNodeInterface preferenceNode,
		WorklistItemProvider provider, FilterManager filterManager, GenericFilterMatchExpressionBuilder expressionBuilder,
		SiteConfiguration siteConfiguration, WorklistDataServiceMatchConverterLookup matchConverterLookup) {
		// Filtering runs through a RemoteOnlyFilterEngine built on the periodic searcher, and item
		// counts through a DefaultItemCountSearcher built on the provider; the stat case priority
		// key is read from the site configuration once, here at construction.
		super(preferenceNode, filterManager,
			new RemoteOnlyFilterEngine(searcher),
			expressionBuilder,
			matchConverterLookup,
			new DefaultItemCountSearcher(provider),
			siteConfiguration.getStatCasePriorityKey());
	}
}
