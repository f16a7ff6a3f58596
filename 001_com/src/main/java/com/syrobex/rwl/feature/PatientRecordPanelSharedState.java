/*
 * Holds one value per Class key in a HashMap. Both methods call
 * EventQueueUtilities.ensureEventDispatcherThread before touching the map, which has no other
 * synchronisation.
 */
package com.syrobex.rwl.feature;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Maps;

import java.util.Map;

@SuppressWarnings("rawtypes")
public class PatientRecordPanelSharedState
{
    private final Map mValues;

    public PatientRecordPanelSharedState()
    {
        mValues = Maps.newHashMap();
    }

    public void putValue(Class valueType, Object value)
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        mValues.put(valueType, value);
    }

    public Object getValue(Class valueType)
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Class.cast returns null for a missing key and throws ClassCastException when the stored
        // value has another type, because putValue never checks that the value matches its key.
        return valueType.cast(mValues.get(valueType));
    }
}
