/*
 * Holds the outcome of an export: the handler's result, optional metadata, and the items skipped
 * while reading headers, both as a flat list and grouped by series. The two-argument constructor
 * fills both skipped collections with empty immutable ones.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;

public class ExportResult
{
    public final Object data;
    public final Object metadata;
    public final ImmutableList skippedItems;
    public final ImmutableMultimap skippedItemsBySeries;

    public ExportResult(Object result, Object metadata, ImmutableList sopInstanceIds,
        ImmutableMultimap seriesWithMissingSopsByReference)
    {
        this.data = result;
        this.metadata = metadata;
        this.skippedItems = sopInstanceIds;
        this.skippedItemsBySeries = seriesWithMissingSopsByReference;
    }

    public ExportResult(Object result, Object metadata)
    {
        this.data = result;
        this.metadata = metadata;
        this.skippedItems = ImmutableList.of();
        this.skippedItemsBySeries = ImmutableMultimap.of();
    }
}
