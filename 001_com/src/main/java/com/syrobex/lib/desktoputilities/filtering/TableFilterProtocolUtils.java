/*
 * Converts a table filter to a NamedMatchGroup of NamedMatch entries and back, and stores the
 * group as gzip-compressed Burlap bytes. Serializing turns each filter definition into a match
 * flagged as contextual or not, writes the group and compresses it. Deserializing decompresses,
 * reads the group and rebuilds a definition per match through the expression builder. Both
 * directions log and return null on failure instead of throwing, except for the unknown-type case
 * in convert.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.ComparableMatch;

import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.FilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.hessian.io.BurlapUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class TableFilterProtocolUtils {

    public static byte[] serializeTableFilter(ApplicationProtocol protocol, TableFilterDefinition tableFilterDefinition,
            GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(baos);
            BurlapUtilities.writeObject(protocol, gzipOutputStream, convert(tableFilterDefinition,
                    filterMatchExpressionBuilder));
            // Closing finishes the gzip stream and writes its trailer before the bytes are taken;
            // reading them earlier would give a truncated stream.
            gzipOutputStream.close();
            return baos.toByteArray();
        } catch (IOException e) {
            DebugManager.getDefault().printException(
                    "Error serializing " + "to Burlap XML table filter " + tableFilterDefinition.getName(), e);
        }

        return null;
    }

    /**
     * Catches every Exception, including a ClassCastException when the stored object is not a
     * NamedMatchGroup, and returns null.
     */
    public static TableFilterDefinition deserializeTableFilter(byte[] data, ApplicationProtocol protocol,
            MatchConverterLookup matchConverterLookup,
            GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder) {

        ByteArrayInputStream bais = new ByteArrayInputStream(data);

        try {
            GZIPInputStream gzipInputStream = new GZIPInputStream(bais);
            Object result = BurlapUtilities.readObject(protocol, gzipInputStream);
            return createTableFilterDefinition(matchConverterLookup, (NamedMatchGroup)result,
                    filterMatchExpressionBuilder);
        } catch (Exception e) {
            DebugManager.getDefault().printTrace("Cannot restore filter from preferences: " + e.getMessage());
        }

        return null;
    }

    public static TableFilterDefinition createTableFilterDefinition(MatchConverterLookup matchConverterLookup,
            NamedMatchGroup matchGroup, GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder) {
        Set filters = new HashSet();

        for (NamedMatch match : (Set<NamedMatch>) matchGroup.getMatches()) {
            // A contextual match can only be rebuilt if the builder has a converter under its
            // name. One missing converter rejects the whole filter, not just that match.
            if (match.isContextual() && !filterMatchExpressionBuilder.hasConverter(match.getName())) {
                DebugManager.getDefault().printWarning(
                        "Skipping filter \"" + match.getName()
                                + "\" because its match expression requires "
                                + "unavailable contextual information: "
                                + ComparableMatch.getStringEquivalent(match.getMatch()));
                return null;
            }

            FilterDefinition def = filterMatchExpressionBuilder.buildFilterDefinitionFromPreferences(match.getName(),
                    match.getMatch(), matchConverterLookup);

            filters.add(def);
        }

        // Definitions go into a HashSet, so definitions that are equal collapse into one.
        return new TableFilterDefinition(matchGroup.getName(), filters);
    }

    public static NamedMatchGroup convert(TableFilterDefinition filter,
            GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder) {

        Set filters = filter.getFilterDefinitions();
        Set matches = new HashSet();
        for (Iterator iter = filters.iterator(); iter.hasNext();) {
            FilterDefinition element = (FilterDefinition)iter.next();
            matches.add(convert(element, filterMatchExpressionBuilder));
        }

        return new NamedMatchGroup(filter.getName(), matches);
    }

    public static NamedMatch convert(FilterDefinition filterDefinition,
            GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder) {
        boolean isContextual = false;

        // Column definitions ask the builder whether they are contextual, and match definitions
        // never are. Any other type throws IllegalStateException, which is not an IOException and
        // so escapes serializeTableFilter's catch.
        if (filterDefinition instanceof ColumnFilterDefinition) {
            isContextual = filterMatchExpressionBuilder.isContextual((ColumnFilterDefinition)filterDefinition);
        } else if (filterDefinition instanceof MatchFilterDefinition) {
            isContextual = false;
        } else {
            throw new IllegalStateException("Cannot convert unknown class: " + filterDefinition.getClass());
        }

        return new NamedMatch(filterDefinition.getName(), filterMatchExpressionBuilder
                .buildPreferenceMatch(filterDefinition), isContextual);
    }
}
