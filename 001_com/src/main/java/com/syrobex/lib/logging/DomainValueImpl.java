/*
 * Holds a recording domain and its value as given. The package-private constructor means instances
 * come from this package, such as AbstractEventRecorder's newArgument overloads.
 */
package com.syrobex.lib.logging;

import com.syrobex.core.eventrecording.lib.DomainValue;
import com.syrobex.core.eventrecording.lib.EventRecordingDomain;

public class DomainValueImpl implements DomainValue {
    private final Object mValue;
    private final EventRecordingDomain mDomain;

    DomainValueImpl(EventRecordingDomain domain, Object value) {
        mValue = value;
        mDomain = domain;
    }

    public EventRecordingDomain getDomain() {
        return mDomain;
    }

    public Object getValue() {
        return mValue;
    }
}
