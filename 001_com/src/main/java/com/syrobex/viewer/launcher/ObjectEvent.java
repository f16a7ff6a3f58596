/*
 * Generic event carrying only its source object, with no extra payload.
 */
package com.syrobex.viewer.launcher;

import java.util.EventObject;

public class ObjectEvent extends EventObject {

    public ObjectEvent(Object source) {
        super(source);
    }

}
