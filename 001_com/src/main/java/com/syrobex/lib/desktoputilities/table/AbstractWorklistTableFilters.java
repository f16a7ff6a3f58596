/*
 * Builds column filter header editors whose choosable values come from a provider each time the
 * value map is requested: one editor for site codes, one for body parts. Both sort the provider's
 * strings and map each string to a label showing that same string. A LinkedHashMap keeps the map
 * in sorted order. Each editor uses the converter the superclass holds for its column.
 */
package com.syrobex.lib.desktoputilities.table;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.filtering.AbstractTableFilters;
import com.syrobex.lib.desktoputilities.util.BodyPartProvider;
import com.syrobex.lib.desktoputilities.util.SiteCodeProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor.MutualExclusivity;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor.ValueChooserFilterProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ValueDescriptionLabel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractWorklistTableFilters extends AbstractTableFilters {

    protected AbstractWorklistTableFilters(ColumnFilterValueConverter generalConverter) {
        super(generalConverter);
    }

    protected FilterHeaderEditor createDynamicSiteFilterEditor(GenericTableColumn column, final SiteCodeProvider provider) {
        ValueChooserFilterProvider filterProvider = new ValueChooserFilterProvider() {

            @Override
            public Map getValueLabelMap() {
                // The provider's collection is copied into a new list and the copy is sorted. This
                // runs on every call, so codes the provider gains later appear the next time the
                // map is requested. A non-String element fails the cast below with
                // ClassCastException.
                List siteCodes = CollectionUtilities.sort(new ArrayList(provider.getSiteCodes()));

                // LinkedHashMap keeps insertion order, so provider codes {"B", "A"} are listed as
                // A then B; a HashMap would not keep that order.
                Map labelMap = new LinkedHashMap();
                for (Iterator it = siteCodes.iterator(); it.hasNext();) {
                    String siteCode = (String) it.next();

                    labelMap.put(siteCode, new ValueDescriptionLabel(siteCode));
                }
                return labelMap;
            }

            @Override
            public boolean isFilteringEnabled() {
                return false;
            }
        };

        return new ValueChooserFilterHeaderEditor(column, filterProvider, MutualExclusivity.NONE, getConverter(column), true);
    }

    protected FilterHeaderEditor createDynamicBodyPartFilterEditor(GenericTableColumn column, final BodyPartProvider provider) {
        ValueChooserFilterProvider filterProvider = new ValueChooserFilterProvider() {
            
            @Override
            public Map getValueLabelMap() {
                // Works like the site-code version: the list is copied and sorted on every call.
                // Because the map is keyed by the string itself, a body part that appears twice in
                // the provider's list yields a single entry.
                List bodyPart = CollectionUtilities.sort(new ArrayList(provider.getBodyPartList()));
                
                Map labelMap = new LinkedHashMap();
                for (Iterator it = bodyPart.iterator(); it.hasNext();) {
                    String bodypart = (String) it.next();
                    
                    labelMap.put(bodypart, new ValueDescriptionLabel(bodypart));
                }
                
                return labelMap;
            }
            
            @Override
            public boolean isFilteringEnabled() {
                return false;
            }
        };
        
        return new ValueChooserFilterHeaderEditor(column, filterProvider, MutualExclusivity.NONE, getConverter(column), true);
    }
}
