/*
 * Supplies the results and unsaved-change state that the confirmation actions query.
 */
package com.syrobex.viewer.layout.protocol.manager;

public interface DialogActionHandler {   
    public Object getOkResult();
    public Object getDefaultResult();
    public boolean hasUnsavedChanges();    
}
