/*
 * Collects a filter header editor and renderer pair for each table column added. Text-filter
 * columns get a text-field editor and a renderer that uses the value converter found for that
 * column; other columns get no-filter editor and renderer pairs. Callers read the pairs through
 * getHeaders.
 */
package MelvaVo;

import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filterheader.FilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.NoFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.NoFilterHeaderRenderer;
import com.syrobex.lib.guiutilities.table.filterheader.TextFieldFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.TextFieldFilterHeaderRenderer;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FilterHeaderRegistry
{
	
	/**
	 * Keyed by the editor instance, with its renderer as the value.
	 */
	private final Map columnFilters = Maps.newHashMap();
	private final ColumnFilterValueConverter converterMap = new ColumnFilterValueConverterMap();

	public Map getHeaders()
	{
		// This is a read-only view, so later additions show through it but callers cannot change
		// the map.
		return Collections.unmodifiableMap(columnFilters);
	}

	public void addTextFilter(GenericTableColumn column, List additionalTextFilterKeys)
	{
		FilterValueConverter converter = converterMap.getConverter(column);
		columnFilters.put(new TextFieldFilterHeaderEditor(column, additionalTextFilterKeys),
				new TextFieldFilterHeaderRenderer(converter));
	}

	public void addNoFilter(GenericTableColumn column)
	{
		columnFilters.put(new NoFilterHeaderEditor(column), new NoFilterHeaderRenderer());
	}
	
}
