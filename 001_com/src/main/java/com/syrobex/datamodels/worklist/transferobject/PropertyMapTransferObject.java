package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.HashMap;

/**
 * Carries the set values of a data model by property name; a property unknown to the reading side
 * is skipped, so either side may have properties the other lacks.
 */
public abstract class PropertyMapTransferObject {
    private HashMap<String, Object> mValues = new HashMap<String, Object>();

    protected PropertyMapTransferObject() {
    }

    protected PropertyMapTransferObject(DataModel model) {
        for (Object property : model.getProperties()) {
            Object value = model.getProperty((ModelProperty) property);
            if (value != null) {
                mValues.put(((ModelProperty) property).getName(), value);
            }
        }
    }

    protected <T extends DataModel> T fill(T model) {
        for (Object property : model.getProperties()) {
            String name = ((ModelProperty) property).getName();
            if (mValues.containsKey(name)) {
                model.setProperty((ModelProperty) property, mValues.get(name));
            }
        }
        return model;
    }
}
