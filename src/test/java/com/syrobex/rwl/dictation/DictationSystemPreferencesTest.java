/*
 * Checks that the flag set by setAlwaysShowRadWhere is kept on its own. Setting it to false reads
 * back false even after setAlwaysShowPowerScribe(false).
 */
package com.syrobex.rwl.dictation;

import static org.junit.Assert.assertFalse;

import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;

import java.util.HashMap;

import org.junit.Test;

public class DictationSystemPreferencesTest
{
    @Test
    public void radWhereAlwaysShowIsSavedWhateverThePowerScribeSetting()
    {
        DictationSystemPreferences preferences = new DictationSystemPreferences(
                GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap()), null, false);
        preferences.setAlwaysShowPowerScribe(false);

        preferences.setAlwaysShowRadWhere(false);

        assertFalse(preferences.alwaysShowRadWhere());
    }
}
