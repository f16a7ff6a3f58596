/*
 * Multi-table of recipients, split into one inner table per category, each headed by a separator
 * with the category's name and colour. setRecipients groups recipients by category and rebuilds
 * the inner tables. Filter values entered in a table's header are applied to every group, matching
 * names case-insensitively against the user-ID column's filters. Every table it creates shares the
 * one change notifier and the model's table structure; only master tables get a filter header and
 * the preferences node.
 */
package MelvaVo;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.multitable.DefaultMultiTableFilterHandler;
import com.syrobex.lib.guiutilities.table.multitable.GenericMultiTable;
import com.syrobex.lib.guiutilities.table.multitable.InnerTableModel;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RecipientMultiTable extends GenericMultiTable
{	
	
	private final RecipientChangeNotifier notifier;

	public RecipientMultiTable(final RecipientChangeNotifier notifier)
	{
		// The model is built on a new RecipientTableStructure, and preferences go to a
		// NullPreferenceNodeInterface.
		super(new RecipientMultiTableModel(new RecipientTableStructure()),
				true,
				new NullPreferenceNodeInterface(),
				new DefaultMultiTableFilterHandler());
		
		this.notifier = notifier;
	}

	protected RecipientTable createRecipientMasterTable(
			RecipientGroupModel masterInnerTableModel)
	{
		return createTable(masterInnerTableModel, true, getPreferences());
	}

	protected RecipientTable createDetailTable(RecipientGroupModel recipientGroupModel)
	{
		// Detail tables get a null preferences node and no filter header.
		return createTable(recipientGroupModel, false, null);
	}
	
	private RecipientTable createTable(RecipientGroupModel recipientGroupModel, 
			boolean master, PreferenceNodeInterface pni)
	{
		return new RecipientTable(recipientGroupModel.getRecipientTableModel(),
				notifier, (RecipientTableStructure) getModel().getTableStructure(), master, pni);
	}

	protected RecipientGroupModel createMasterModel()
	{
		// No master model is built: this returns null, and getMasterInnerTableModel passes that
		// null on.
		return null;
	}
	
	@Override
	protected List getSlaveInnerTableModels()
	{
		RecipientMultiTableModel model = (RecipientMultiTableModel) getModel();
		return model.getInnerModelList();
	}

	/**
	 * Applies the header filters of the given table to every group: each group's rows are reset to
	 * its full recipient list narrowed by those filters, and inner table visibility is then
	 * readjusted. A null table is ignored.
	 */
	protected void applyFilters(RecipientTable recipientTable)
	{
		if (recipientTable == null)
			return;
		
		Set filters = recipientTable.getColumnFilterValues();

		List nonMasterModels = ((RecipientMultiTableModel) getModel()).getInnerModelList();

		for (Iterator iter = nonMasterModels.iterator(); iter.hasNext();)
		{
			RecipientGroupModel groupModel = (RecipientGroupModel) iter.next();
			// Filtering starts from the group's full item list rather than its current rows, so
			// both narrowing and widening a filter work.
			List items = ((RecipientListModel) groupModel.getRecipientTableModel().getModel()).getItems();
			
			List filteredItems = filterItems(items, filters);
			groupModel.getRecipientTableModel().setRows(filteredItems);
		}
		
		adjustInnerTableComponentVisibility();
	}

	public void setRecipients(Set recipients)
	{
        // Recipients are grouped by category; a category's colour is that of the last of its
        // recipients iterated, since put overwrites the earlier value.
        Multimap recipientMap = ArrayListMultimap.create();       
        Map colorMap = Maps.newHashMap();
        
        for(Iterator iter = recipients.iterator(); iter.hasNext(); )
        {
        	Recipient recipient = (Recipient)iter.next();
        	recipientMap.put(recipient.getCategory(), recipient);
        	colorMap.put(recipient.getCategory(), recipient.getColor());
        }
        
        clear();
        RecipientMultiTableModel model = (RecipientMultiTableModel) getModel();
        model.populate(recipientMap, colorMap);
        rebuildTables();
	}
	
    /**
     * Returns a new empty list when there are no items, and the given list itself when there are
     * no user-ID filter values. Otherwise it keeps each item whose name contains any of the
     * values, ignoring case. For example, the value "an" on Anna, Bob and Dan gives Anna and Dan.
     * With several values, matches are ordered by the first value each one matched.
     */
    private static List filterItems(List items, Set filters)
    {
        if (items.isEmpty())
            return Lists.newArrayList();

        List filterValues = Lists.newArrayList();
        for (Iterator i = filters.iterator(); i.hasNext();)
        {
            ColumnFilterDefinition filterDef = (ColumnFilterDefinition) i.next();
            // Only filters on the user-ID column count; filters on other columns are skipped.
            if (!RecipientTableStructure.userIdColumn.equals(filterDef.getColumn())) 
            	continue;
            List values = filterDef.getFilterValues();
            for (Iterator v = values.iterator(); v.hasNext();)
                filterValues.add(v.next());
        }

        if (filterValues.isEmpty())
            return items;

        // Store matched objects in a Set because we don't want to duplicate them if
        // multiple filter values match an object. We use LinkedHashSet instead of
        // HashSet to ensure the order is maintained as it relates to the original List.
        Set matches = new LinkedHashSet();

        for (Iterator filter = filterValues.iterator(); filter.hasNext();)
        {
            String searchString = (String) filter.next();

            for (Iterator j = items.iterator(); j.hasNext();)
            {
                Recipient userId = (Recipient) j.next();
                if (containsIgnoreCase(searchString, userId.getName()) && !matches.contains(userId))
                    matches.add(userId);
            }
        }

        return Lists.newArrayList(matches);
    }
    
    /**
     * Both strings are lowercased, so "AN" is found in "Dan"; an empty search string matches every
     * name.
     */
    private static boolean containsIgnoreCase(String containedStr, String baseStr)
    {
        baseStr = baseStr.toLowerCase();
        containedStr = containedStr.toLowerCase();
        return (baseStr.indexOf(containedStr) != -1);
    }

	@Override
	protected void applyFilterValues(GenericTable generalTable)
	{
		applyFilters((RecipientTable)generalTable);
	}

	@Override
	protected GenericTable createSlaveTable(InnerTableModel model)
	{
		return createDetailTable((RecipientGroupModel)model);
	}

	@Override
	protected GenericTable createMasterTable(InnerTableModel model)
	{
		return createRecipientMasterTable((RecipientGroupModel)model);
	}

	@Override
	protected MultiTableSeparator createTableSeparator(InnerTableModel model)
	{
		return createSeparator((RecipientGroupModel)model);
	}

	protected MultiTableSeparator createSeparator(RecipientGroupModel findModel) {
		return new RecipientGroupSeparator(findModel.getGroupInfo());
	}

	@Override
	protected InnerTableModel getMasterInnerTableModel()
	{
		return createMasterModel();
	}
}
