/*
 * Stores only the String source of a KeepAliveEvent, and readResolve makes a new event from it; a
 * source that is not a String makes the constructor's cast fail.
 */
package com.syrobex.viewer.dicomstorage.event.transferobject;

import com.syrobex.viewer.dicomstorage.event.KeepAliveEvent;

public class KeepAliveEventTransferObject1
{
    public KeepAliveEventTransferObject1()
    {
        
    }
    
    public KeepAliveEventTransferObject1(KeepAliveEvent keepAliveEvent)
    {
        mSource = (String) keepAliveEvent.getSource();
    }
    
    private String mSource;
    
    public KeepAliveEvent readResolve()
    {
        return new KeepAliveEvent(mSource);
    }
    
}
