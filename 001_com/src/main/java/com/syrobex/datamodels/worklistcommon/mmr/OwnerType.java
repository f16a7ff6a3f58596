/*
 * Works like an open enumeration of owner types kept in EnumInstanceMap under their string names,
 * with department, author and customer created at class load. fromString returns the registered
 * instance for a name or builds one. The private constructor registers each new instance, so a
 * second call with the same string yields the first object. Equality rests on the name string
 * alone, and MultiModalQuickText.isPrivate and MultiModalTemplate.isPublic both test against
 * AUTHOR with equals.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.syrobex.tools.lib.EnumInstanceMap;

import java.io.Serializable;
import java.util.Map;

/**
 * OwnerType is a closed enumeration (i.e. an enumeration where values can't be added at runtime),
 * but this implementation is more like an open enumeration (i.e. where you can add new enum values at run-time).
 *
 */
public class OwnerType implements Serializable {
    private final String mOwnerTypeString;

    public static final OwnerType DEPARTMENT = fromString("department");
    public static final OwnerType AUTHOR = fromString("author");
    public static final OwnerType CUSTOMER = fromString("customer");

    private OwnerType(String ownerTypeString) {
        mOwnerTypeString = ownerTypeString;
        // Registering inside the constructor is what lets fromString find the instance next time;
        // without it each call would build a fresh object.
        EnumInstanceMap.register(mOwnerTypeString, this);
    }

    public String getName() {
        return mOwnerTypeString;
    }

    @Override
    public String toString() {
        return EnumInstanceMap.toString(this);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mOwnerTypeString == null) ? 0 : mOwnerTypeString.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        OwnerType other = (OwnerType) obj;
        if (mOwnerTypeString == null) {
            if (other.mOwnerTypeString != null) {
                return false;
            }
        } else if (!mOwnerTypeString.equals(other.mOwnerTypeString)) {
            return false;
        }
        return true;
    }

    public static OwnerType fromString(String name) {
        OwnerType ownerType = EnumInstanceMap.lookup(OwnerType.class, name);
        if (ownerType == null) {
            ownerType = new OwnerType(name);
        }
        return ownerType;
    }

    @SuppressWarnings("unchecked")
    public static Map getValues() {
        // Returns the raw, unchecked map of registered types from EnumInstanceMap, including any
        // added later through fromString.
        return EnumInstanceMap.getInstanceMap(OwnerType.class);
    }
}
