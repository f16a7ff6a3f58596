/*
 * Base session state whose defaults do nothing: close has no effect and confirmSessionClosing
 * returns a new, empty, mutable list.
 */
package com.syrobex.rwl.feature;

import com.google.common.collect.Lists;

import java.util.List;

public abstract class InteleWorklistFeatureSessionState
{
    static final InteleWorklistFeatureSessionState NULL_INSTANCE = new InteleWorklistFeatureSessionState() {};

    public void close()
    {
        // do nothing
    }

    public List confirmSessionClosing()
    {
        return Lists.newArrayList();
    }
}
