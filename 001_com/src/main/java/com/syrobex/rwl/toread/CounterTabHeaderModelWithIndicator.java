/*
 * Adds an indicator flag to the counter tab header model. updateCounterAndIndicator sets the flag
 * and the counter together and then notifies listeners once.
 */
package com.syrobex.rwl.toread;

import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModel;

public class CounterTabHeaderModelWithIndicator extends CounterTabHeaderModel {

    private boolean mHasIndicator;

    public CounterTabHeaderModelWithIndicator(String counterValue) {
         super(counterValue);
    }

    public void updateCounterAndIndicator(String value, boolean hasIndicator) {
        // The flag is stored before the event fires, so listeners read the new value.
        mHasIndicator = hasIndicator;
        setCounterValue(value);
        fireModelChanged();
    }

    public boolean hasIndicator() {
        return mHasIndicator;
    }

}
