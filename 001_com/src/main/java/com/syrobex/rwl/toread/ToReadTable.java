package com.syrobex.rwl.toread;

import com.syrobex.lib.desktoputilities.table.TableColorsStruct;
import com.syrobex.lib.guiutilities.table.EnhancedJXTablePreferencesSupport;
import com.syrobex.lib.guiutilities.table.generic.GenericAndLegacyPreferenceSupport;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.todo.table.TodoTable;
import com.syrobex.rwl.todo.table.TodoTableStructure;

import java.util.Map;

public class ToReadTable extends TodoTable {

    public ToReadTable(TodoTableStructure model, Map filterEditorRenderers, PreferenceNodeInterface todoPreferences) {
        super(model, filterEditorRenderers, todoPreferences, "Todo Table", ToReadColumn.class,
                new TableColorsStruct("toread"));
    }

    @Override
    protected EnhancedJXTablePreferencesSupport createDefaultEnhancedJXTablePreferencesSupport(
            PreferenceNodeInterface todoPreferenceNode, final String preferenceKey) {
        // Binds this table to the given preference node under the given key.
        return new GenericAndLegacyPreferenceSupport(this, todoPreferenceNode, preferenceKey);
    }

}
