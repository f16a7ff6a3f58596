/*
 * Named model property type for conversation fields; getAll and findByName pass
 * ConversationProperty.class to the inherited NamedModelProperty lookups, so each lookup is keyed
 * by this class.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;

class ConversationProperty extends NamedModelProperty {

    public ConversationProperty(Class type, String shortName, String name) {
        super(type, shortName, name);
    }

    public static Collection getAll() {
        return NamedModelProperty.getAll(ConversationProperty.class);
    }

    public static ModelProperty findByName(String propertyName) {
        return getByName(ConversationProperty.class, propertyName);
    }

}
