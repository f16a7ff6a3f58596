/*
 * Preference editor for PowerScribe360. It passes the POWERSCRIBE360 enum value to the shared
 * bidirectional RadWhere editor base and returns PowerScribe360 as its product name.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWherePreferenceEditor;

public class Powerscribe360PreferenceEditor extends BiDirectionalRadWherePreferenceEditor {

    public Powerscribe360PreferenceEditor(DictationSystemPreferences dictationSystemPreferences) {
        super(dictationSystemPreferences, DictationSystemEnum.POWERSCRIBE360);
    }

    @Override
    public String getProductName() {
        return "PowerScribe360";
    }

}
