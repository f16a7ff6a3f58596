/*
 * Provides two status values, OK and ERROR, as shared instances registered by string in a lookup
 * map on construction. fromValue and fromString therefore return the same object, and equality is
 * by identity.
 */
package UserXml;

import java.util.HashMap;
import java.util.Map;

public class StatusCode
{


    /**
     * Must stay above the constants, since their constructors put into it.
     */
    private static final Map valueMap = new HashMap();
    public static final String _OK = "OK";
    public static final StatusCode OK = new StatusCode("OK");
    public static final String _ERROR = "ERROR";
    public static final StatusCode ERROR = new StatusCode("ERROR");
    private final String lexicalValue;
    private final String value;

    protected StatusCode(String v)
    {
        value = v;
        lexicalValue = v;
        valueMap.put(v, this);
    }

    public String toString()
    {
        return lexicalValue;
    }

    public String getValue()
    {
        return value;
    }

    public final int hashCode()
    {
        return super.hashCode();
    }

    public final boolean equals(Object o)
    {
        return super.equals(o);
    }

    public static StatusCode fromValue(String v)
    {
        // Anything other than "OK" or "ERROR", including null, throws IllegalArgumentException.
        StatusCode result = (StatusCode)valueMap.get(v);
        if(result == null)
            throw new IllegalArgumentException();
        else
            return result;
    }

    public static StatusCode fromString(String v)
    {
        return fromValue(v);
    }
}
