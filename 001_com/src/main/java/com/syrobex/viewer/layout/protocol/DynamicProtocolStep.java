/*
 * Immutable value for one dynamically built protocol step: its kind, an optional anatomical
 * orientation, its index, its priority and whether it is optional. equals and hashCode both cover
 * all five fields, so two steps built from the same values are equal and hash alike.
 */
package com.syrobex.viewer.layout.protocol;

import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

public class DynamicProtocolStep
implements ProtocolStep
{
    private final DynamicStepId m_stepId;
    private final AnatomicalOrientation m_orientation;
    private final int m_index;
    private final boolean m_optional;
    private final int m_priority;

    public DynamicProtocolStep(DynamicStepId a_stepId, int a_index, boolean a_optional, int a_priority)
    {
        // Steps built this way have a null orientation, which equals and hashCode both accept as
        // an ordinary value.
        this(a_stepId, null, a_index, a_optional, a_priority);
    }

    public DynamicProtocolStep(DynamicStepId a_stepId, AnatomicalOrientation a_orientation, int a_index, boolean a_optional, int a_priority)
    {
        m_stepId = a_stepId;
        m_orientation = a_orientation;
        m_index = a_index;
        m_optional = a_optional;
        m_priority = a_priority;
    }

    @Override
    public int getIndex()
    {
        return m_index;
    }

    public DynamicStepId getStepId()
    {
        return m_stepId;
    }


    public AnatomicalOrientation getOrientation()
    {
        return m_orientation;
    }


    public boolean isOptional()
    {
        return m_optional;
    }

    @Override
    public int getPriority()
    {
        return m_priority;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the flag
        // mixes in as a Boolean would.
        result = prime * result + (m_optional ? 1231 : 1237);
        result = prime * result + m_index;
        result = prime * result + m_priority;
        // Null fields contribute 0, matching equals, where a null field equals only another null.
        result = prime * result + ((m_orientation == null) ? 0 : m_orientation.hashCode());
        result = prime * result + ((m_stepId == null) ? 0 : m_stepId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null)
        {
            return false;
        }
        // Comparing exact classes means a subclass instance never equals a base instance, which
        // keeps equals symmetric.
        if (getClass() != o.getClass())
        {
            return false;
        }
        DynamicProtocolStep other = (DynamicProtocolStep) o;
        if (m_optional != other.m_optional)
        {
            return false;
        }
        if (m_index != other.m_index)
        {
            return false;
        }
        if (m_priority != other.m_priority)
        {
            return false;
        }
        // Orientation and step id are compared by reference, so a null orientation equals only
        // another null orientation.
        if (m_orientation != other.m_orientation)
        {
            return false;
        }
        if (m_stepId != other.m_stepId)
        {
            return false;
        }
        return true;
    }
}
