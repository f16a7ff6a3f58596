/*
 * Models an open set of namespaces as shared instances kept in EnumInstanceMap under their name
 * string. fromString first looks up an instance registered under the name and otherwise creates
 * one, whose constructor registers it, so later lookups of that name return the same object. The
 * two constants are built through the same path when the class loads. Equality and hash use only
 * the name string, so separately created instances with the same name still compare equal.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.syrobex.tools.lib.EnumInstanceMap;

import java.io.Serializable;
import java.util.Map;

public class NameSpace implements Serializable{
    private final String mNameSpaceString;

    /**
     * These constants are registered when the class loads, so lookups by "syrobex" or "mmodal"
     * return these same instances.
     */
    public static final NameSpace SYROBEX = fromString("syrobex");
    public static final NameSpace MMODAL = fromString("mmodal");

    private NameSpace(String nameSpaceString) {
        mNameSpaceString = nameSpaceString;
        // Registration happens inside the constructor, which makes every new instance visible to
        // lookup and getValues.
        EnumInstanceMap.register(mNameSpaceString, this);
    }

    public String getNameSpaceName() {
        return mNameSpaceString;
    }

    @Override
    public String toString() {
        return EnumInstanceMap.toString(this);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mNameSpaceString == null) ? 0 : mNameSpaceString.hashCode());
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
        NameSpace other = (NameSpace) obj;
        if (mNameSpaceString == null) {
            if (other.mNameSpaceString != null) {
                return false;
            }
        } else if (!mNameSpaceString.equals(other.mNameSpaceString)) {
            return false;
        }
        return true;
    }

    public static NameSpace fromString(String name) {
        // A name not yet registered creates and registers a further instance, so the set of values
        // grows with each new string passed in.
        NameSpace nameSpace = EnumInstanceMap.lookup(NameSpace.class, name);
        if (nameSpace == null) {
            nameSpace = new NameSpace(name);
        }
        return nameSpace;
    }

    @SuppressWarnings("unchecked")
    public static Map getValues() {
        return EnumInstanceMap.getInstanceMap(NameSpace.class);
    }

}
