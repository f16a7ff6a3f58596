/*
 * Keeps a static registry of named model properties. Each constructed instance enters a per-class
 * map under its property name, and a second property with the same name for the same class throws.
 * getAll and getByName read that map back. The registry is keyed by the runtime class of the
 * property object, not by pClass.
 */
package com.syrobex.datamodels.worklistcommon.util;

import com.syrobex.datamodels.ModelProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NamedModelProperty extends ModelProperty {
    private static final Map mMetaMap = new HashMap();

    public NamedModelProperty(final Class pClass, final String pPropertyName, final String pDescription) {
        super(pClass, pPropertyName, pDescription);

        final Map aPropertyMapForClass = getPropertyMapForClass(this.getClass());
        // The map is stored here because getPropertyMapForClass hands back a fresh, unstored map
        // for a class seen for the first time.
        mMetaMap.put(this.getClass(), aPropertyMapForClass);

        if (aPropertyMapForClass.containsKey(pPropertyName)) throw new IllegalArgumentException("This is not the Real McCoy! "
                + "Property with name [" + pPropertyName + "] already exists!");
        aPropertyMapForClass.put(pPropertyName, this);
    }

    public NamedModelProperty(final Class pClass, final String pPropertyName) {
        this(pClass, pPropertyName, null);
    }

    private static Map getPropertyMapForClass(final Class pClass) {
        Map aPropertyMapForClass = (Map) mMetaMap.get(pClass);
        if (aPropertyMapForClass == null) {
            // For an unknown class, getAll gives an empty collection and getByName gives null.
            aPropertyMapForClass = new HashMap();
        }
        return aPropertyMapForClass;
    }

    public static Collection getAll(final Class pClass) {
        return Collections.unmodifiableCollection(getPropertyMapForClass(pClass).values());
    }

    public static ModelProperty getByName(final Class pClass, final String pPropertyName) {
        return (ModelProperty) getPropertyMapForClass(pClass).get(pPropertyName);
    }

}
