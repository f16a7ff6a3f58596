/*
 * Combo entry wrapping a layout item, or none, shown as that item's label or as "No Protocol" when
 * it is null.
 */
package com.syrobex.viewer.layout.protocol.ui;

import Viewer.Layout.LayoutItem;

class ProtocolItem implements DisplayItem
{
    private final LayoutItem protocol;

    /**
     * Label captured once at construction. Equality and hash use it, so two items with the same
     * label are equal even when they wrap different layout items.
     */
    private final String protocolName;

    public ProtocolItem(LayoutItem item)
    {
        protocol = item;
        if (protocol != null)
        {
            protocolName = protocol.getLabel();
        }
        else
        {
            protocolName = null;
        }
    }

    public LayoutItem getProtocol()
    {
        return protocol;
    }

    @Override
    public String getDisplayName()
    {
        // Reads the label afresh, so the display text can differ from the captured name used for
        // equality.
        return (protocol == null) ? "No Protocol" : protocol.getLabel();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // A null name hashes to 31; otherwise the result is 31 plus the label's hash.
        result = prime * result + ((protocolName == null) ? 0 : protocolName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ProtocolItem other = (ProtocolItem) obj;
        if (protocolName == null)
        {
            if (other.protocolName != null)
            {
                return false;
            }
        }
        else if (!protocolName.equals(other.protocolName))
        {
            return false;
        }
        return true;
    }
}
