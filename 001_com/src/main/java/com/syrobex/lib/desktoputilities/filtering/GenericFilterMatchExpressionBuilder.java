/*
 * Turns table filter definitions into search-framework Match expressions, both for saving as
 * preferences and for the match sent out as a search. Converters are looked up by column
 * identifier, so a filter's name must equal its column's identifier for its converter to be used.
 * Filters without a converter are handled only when they are MatchFilterDefinitions, which carry a
 * ready-made match. For wire matches, each filter must produce at most one clause. Those clauses'
 * terms are merged into one clause per table filter, and subclasses add their own constraint
 * through addWireConstraint.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchUtilities;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.FilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class GenericFilterMatchExpressionBuilder {

    /**
     * Maps each converter's column identifier to its converter, built once in the constructor.
     */
    private final Map mConverterByColumnName;
    /**
     * Column used to build the single term that addStatPriorityTermToAllClauses adds.
     */
    private final GenericTableColumn mPriorityColumn;

    public GenericFilterMatchExpressionBuilder(List converters, GenericTableColumn priorityColumn) {
        mPriorityColumn = priorityColumn;
        mConverterByColumnName = createConverterMap(converters);
    }

    protected abstract Match addWireConstraint(Match match, MatchConverterLookup converterLookup);

    public Match buildPreferenceMatch(FilterDefinition filter) {
        ColumnFilterMatchConverter converter = lookupConverter(filter.getName());
        if (converter != null) {
            return converter.buildPreferenceMatch(filter);
        }
        return buildNonContextualMatch(filter);
    }

    /**
     * Falls back to a MatchFilterDefinition holding the raw stored match when no converter is
     * registered for filterKey, or when the converter throws IllegalArgumentException. This keeps
     * a saved filter loadable even when it can no longer be rebuilt as a column filter.
     */
    public FilterDefinition buildFilterDefinitionFromPreferences(String filterKey, Match match,
            MatchConverterLookup lookup) {
        try {
            ColumnFilterMatchConverter converter = lookupConverter(filterKey);
            if (converter != null) {
                return converter.buildFilterDefinitionFromPreferences(filterKey, match, lookup);
            }
        } catch (IllegalArgumentException iae) {
            DebugManager.getDefault().printTrace(
                    "Could not recreate column filter definition for " + filterKey
                    + ".  Using instead a match filter definition.");
        }
        return new MatchFilterDefinition(filterKey, match);
    }

    /**
     * All or nothing: if any definition has no converter, the result is an empty set instead of a
     * partial one. A table filter with no definitions also gives an empty set.
     */
    public Set getColumnFilterDefinitions(TableFilterDefinition filter) {
        Set definitions = new HashSet();
        for (FilterDefinition definition : (Set<FilterDefinition>) filter.getFilterDefinitions()) {
            ColumnFilterMatchConverter converter = lookupConverter(definition.getName());
            if (converter == null) {
                return Collections.EMPTY_SET;
            }
            definitions.add((ColumnFilterDefinition) definition);
        }
        return definitions;
    }

    /**
     * Builds one term for the priority column from statPriority's code and adds that term to each
     * clause of match.
     */
    public void addStatPriorityTermToAllClauses(Match match, WorklistPropertyKey statPriority,
            MatchConverterLookup converterLookup) {
        MatchUtilities.addTermToAllClauses(match, buildStatTerm(statPriority, converterLookup));
    }

    /**
     * The four factories differ only in the operator and the final boolean passed to
     * DefaultColumnFilterMatchConverter. Each compares the column's value against the named model
     * property.
     */
    public static ColumnFilterMatchConverter equalsConverter(GenericTableColumn column, ModelProperty termAttribute) {
        return new DefaultColumnFilterMatchConverter(column, termAttribute.getName(), Operator.EQUALS, false);
    }

    public static ColumnFilterMatchConverter containsAnyConverter(GenericTableColumn column, ModelProperty termAttribute) {
        return new DefaultColumnFilterMatchConverter(column, termAttribute.getName(), Operator.CONTAINSANY, true);
    }

    public static ColumnFilterMatchConverter exactlyInConverter(GenericTableColumn column,
            ModelProperty termAttribute) {
        return new DefaultColumnFilterMatchConverter(column, termAttribute.getName(), Operator.EXACTLYIN, true);
    }

    public static ColumnFilterMatchConverter exactlyInCollectionConverter(GenericTableColumn column,
            ModelProperty termAttribute) {
        return new DefaultColumnFilterMatchConverter(column, termAttribute.getName(),
                Operator.EXACTLY_IN_COLLECTION, true);
    }

    /**
     * Flattens the filters into a single clause by collecting the terms of each filter's one
     * clause. For example, a status filter giving [status EQUALS x] and an owner filter giving
     * [owner CONTAINSANY y] produce one clause holding both terms. Filters whose match is null or
     * has no clauses add nothing, so an empty set gives an empty clause.
     */
    private Clause buildWireClause(Set filters, MatchConverterLookup converterLookup) {
        List termList = new ArrayList();
        for (Iterator itr = filters.iterator(); itr.hasNext();) {
            FilterDefinition filter = (FilterDefinition) itr.next();
            Clause clause = buildWireClause(filter, converterLookup);
            if (clause == null) {
                continue;
            }
            termList.addAll(clause.getTermList());
        }
        return new Clause(termList);
    }

    /**
     * The match built here is passed to addWireConstraint and then returned as is, without taking
     * that method's return value.
     */
    public Match buildWireMatch(Set filters, MatchConverterLookup converterLookup) {
        Clause clause = buildWireClause(filters, converterLookup);
        Match match = new Match(clause);
        addWireConstraint(match, converterLookup);
        return match;
    }

    public boolean hasConverter(String filterKey) {
        return lookupConverter(filterKey) != null;
    }

    /**
     * Unlike hasConverter, this throws IllegalArgumentException when the filter's name has no
     * registered converter.
     */
    public boolean isContextual(ColumnFilterDefinition filter) {
        ColumnFilterMatchConverter converter = lookupConverter(filter.getName());
        if (converter != null) {
            return converter.isContextual();
        }
        throw new IllegalArgumentException("No converter found for filter " + filter.getName());
    }

    /**
     * A converter's wire match is preferred. Without a converter, only a MatchFilterDefinition is
     * accepted, and any other type throws IllegalArgumentException. Returns null for a null or
     * clause-less match, and throws IllegalStateException for more than one clause, because the
     * caller can merge only one clause's terms.
     */
    private Clause buildWireClause(FilterDefinition filter, MatchConverterLookup converterLookup) {
        Match filterMatch = null;
        ColumnFilterMatchConverter converter = lookupConverter(filter.getName());
        if (converter != null) {
            filterMatch = converter.buildWireMatch(filter, converterLookup);
        }
        else {
            filterMatch = buildNonContextualMatch(filter);
        }
        if (filterMatch == null) {
            return null;
        }
        if (filterMatch.getClauseList().isEmpty()) {
            return null;
        }
        else if (filterMatch.getClauseList().size() > 1) {
            throw new IllegalStateException("Cannot handle multiple clauses in column filter match expressions");
        }
        else {
            Clause clause = filterMatch.getClause(0);
            return clause;
        }
    }

    public Match buildWireMatch(TableFilterDefinition filter, MatchConverterLookup converterLookup) {
        return buildWireMatch(filter.getFilterDefinitions(), converterLookup);
    }

    /**
     * Produces one clause per table filter, in the order the combined filter iterates them. For
     * example, two table filters give a two-clause match. A table filter whose definitions yield
     * no terms still adds an empty clause. Unlike the set overload, this returns
     * addWireConstraint's result.
     */
    public Match buildWireMatch(CombinedTableFilterDefinition combinedFilter, MatchConverterLookup converterLookup) {
        Match match = new Match();
        for (Iterator itr = combinedFilter.getTableFilters().iterator(); itr.hasNext();) {
            TableFilterDefinition tableFilter = (TableFilterDefinition) itr.next();
            Clause clause = buildWireClause(tableFilter.getFilterDefinitions(), converterLookup);
            match.addClause(clause);
        }
        return addWireConstraint(match, converterLookup);
    }

    /**
     * If two converters share a column identifier, the later one in the list replaces the earlier
     * one.
     */
    protected static Map createConverterMap(List converters) {
        Map map = new HashMap();
        for (Iterator itr = converters.iterator(); itr.hasNext();) {
            ColumnFilterMatchConverter converter = (ColumnFilterMatchConverter) itr.next();
            map.put(converter.getColumn().getIdentifier(), converter);
        }
        return map;
    }

    /**
     * Returns true as soon as any one clause holds an EQUALS term on attribute, and false for a
     * match with no clauses.
     */
    public static boolean allClausesContainAttributeEquals(Match match, String attribute) {
        for (Iterator itr = match.getClauseList().iterator(); itr.hasNext();) {
            Clause clause = (Clause) itr.next();
            if (containsAttributeEquals(clause.getTermList(), attribute)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only terms whose operator is EQUALS are checked against the attribute name. Terms using
     * other operators on the same attribute do not count.
     */
    private static boolean containsAttributeEquals(List terms, String attribute) {
        for (Iterator it = terms.iterator(); it.hasNext();) {
            Term term = (Term) it.next();

            // look for (attribute == x)
            if (!term.getOperator().equals(Operator.EQUALS)) {
                continue;
            }

            if (term.getAttribute().equals(attribute)) {
                return true;
            }
        }
        return false;
    }

    private Match buildNonContextualMatch(FilterDefinition filter) {
        if (filter instanceof MatchFilterDefinition) {
            MatchFilterDefinition matchFilter = (MatchFilterDefinition) filter;
            return matchFilter.getMatch();
        }
        else {
            throw new IllegalArgumentException("Does not know how to convert filter " + filter.getName());
        }
    }

    private ColumnFilterMatchConverter lookupConverter(String columnIdentifier) {
        return (ColumnFilterMatchConverter) mConverterByColumnName.get(columnIdentifier);
    }

    /**
     * The definition goes through the same wire conversion as a user filter on the priority
     * column, and the first term of the resulting clause is taken. This relies on that column's
     * conversion giving at least one term for the code.
     */
    private Term buildStatTerm(WorklistPropertyKey statPriority, MatchConverterLookup converterLookup) {
        ColumnFilterDefinition renderingPriorityStatFilter = new ColumnFilterDefinition(mPriorityColumn, statPriority
                .getCode());
        Set filters = CollectionUtilities.finalSet(new ColumnFilterDefinition[] { renderingPriorityStatFilter });
        Clause clause = buildWireClause(filters, converterLookup);
        return clause.getTerm(0);
    }
}
