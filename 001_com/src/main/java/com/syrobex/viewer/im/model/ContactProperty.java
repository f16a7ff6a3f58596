/*
 * Named model property type for contact fields; getAll and findByName pass ContactProperty.class
 * to NamedModelProperty, so each lookup is keyed by this class.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;

public class ContactProperty extends NamedModelProperty {

    public ContactProperty(Class type, String label, String name) {
        super(type, label, name);
    }

    public static Collection getAll() {
        return NamedModelProperty.getAll(ContactProperty.class);
    }

    public static ModelProperty findByName(String name) {
        return NamedModelProperty.getByName(ContactProperty.class, name);
    }
}
