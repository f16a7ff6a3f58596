/*
 * Open set of string-named content types in which each name maps to one shared instance held by
 * EnumInstanceMap. fromString looks a name up and constructs, and so registers, a new instance
 * only when none is found; HTML and CDS are created that way when the class loads. Equality and
 * hashing use the name string.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.syrobex.tools.lib.EnumInstanceMap;

import java.io.Serializable;
import java.util.Map;

public class ContentType implements Serializable {
    public static final ContentType HTML = fromString("html");
    public static final ContentType CDS = fromString("cds");

    private final String mContentTypeString;

    private ContentType(String string) {
        mContentTypeString = string;
        // Registering from the constructor is what makes later fromString calls with the same name
        // return this instance.
        EnumInstanceMap.register(mContentTypeString, this);
    }

    public String getContentTypeName() {
        return mContentTypeString;
    }

    @Override
    public String toString() {
        // The text comes from EnumInstanceMap rather than directly from the name field.
        return EnumInstanceMap.toString(this);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mContentTypeString == null) ? 0 : mContentTypeString.hashCode());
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
        ContentType other = (ContentType)obj;
        if (mContentTypeString == null) {
            if (other.mContentTypeString != null) {
                return false;
            }
        } else if (!mContentTypeString.equals(other.mContentTypeString)) {
            return false;
        }
        return true;
    }

    public static ContentType fromString(String string) {
        ContentType tempContenType = EnumInstanceMap.lookup(ContentType.class, string);
        if (tempContenType == null) {
            tempContenType = new ContentType(string);
        }
        return tempContenType;
    }

    /**
     * Returns the registry map for this class, including any names added through fromString at run
     * time.
     */
    public static Map getValues() {
        return EnumInstanceMap.getInstanceMap(ContentType.class);
    }
}
