/*
 * Describes a search attribute by name, description and type, where the type is a class name
 * loaded on demand. Equality and hashing use the same three fields, so equal properties hash
 * alike.
 */
package DataModels.SearchFramework;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.ModelProperty;

public class SearchModelProperty extends ModelProperty {
    private final String mType;

    public SearchModelProperty(String name, String type, String description) {
        super(null, name, description);
        mType = type;
    }

    public String getType() {
        return mType;
    }

    /**
     * Resolves the stored name with Class.forName each call. An unknown name becomes an
     * IllegalStateException that keeps the ClassNotFoundException as its cause.
     */
    public Class getValueClass() {
        try {
            return Class.forName(mType);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(
                    (new StringBuilder())
                            .append("Unknown search attribute type ")
                            .append(mType)
                            .append(". This can only happen if the SearchModelProperty returned by the ")
                            .append("server was not validated!").toString(),
                    e);
        }
    }

    public int hashCode() {
        // The "" prefix makes this string concatenation, so null fields become "null" instead of
        // throwing.
        return ("" + getName() + getDescription() + getType()).hashCode();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof SearchModelProperty))
            return false;
        SearchModelProperty other = (SearchModelProperty) obj;
        return StringCheck.stringsEqual(getName(), other.getName())
                && StringCheck.stringsEqual(getDescription(),
                        other.getDescription())
                && StringCheck.stringsEqual(getType(), other.getType());
    }
}
