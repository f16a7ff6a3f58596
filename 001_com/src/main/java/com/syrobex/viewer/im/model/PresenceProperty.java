/*
 * Named model property type for presence fields. The constructor is package-private, so only this
 * package creates instances; getAll and findByName are keyed by PresenceProperty.class.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;

public class PresenceProperty extends NamedModelProperty {

    PresenceProperty(Class type, String path, String property) {
        super(type, path, property);
    }

    public static Collection getAll() {
        return NamedModelProperty.getAll(PresenceProperty.class);
    }

    public static ModelProperty findByName(String name) {
        return NamedModelProperty.getByName(PresenceProperty.class, name);
    }

}
