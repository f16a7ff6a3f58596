/*
 * Converts filter definitions to and from search Match objects, one form for the wire and one for
 * stored preferences, using a lookup for context.
 */
package com.syrobex.lib.guiutilities.table.filtering;

import DataModels.SearchFramework.Match;

public interface FilterDefinitionMatchConverter {
    
    public Match buildWireMatch(FilterDefinition filterDefinition, MatchConverterLookup lookup);

    public Match buildPreferenceMatch(FilterDefinition filterDefinition);

    public FilterDefinition buildFilterDefinitionFromPreferences(String filterName, Match match,
        MatchConverterLookup lookup);
}
