/*
 * Provides a fixed set of error codes as shared instances, each registered by its string in one
 * lookup map when it is constructed. fromValue and fromString turn a string back into that same
 * instance. Equality is by identity, which works because each known string maps to one object.
 */
package UserXml;

import java.util.HashMap;
import java.util.Map;

public class ErrorCode
{


    /**
     * Declared before the constants so the map already exists when each constant's constructor
     * registers itself. If it were placed after them, the first put would throw a
     * NullPointerException.
     */
    private static final Map valueMap = new HashMap();
    public static final String _OK = "OK";
    public static final ErrorCode OK = new ErrorCode("OK");
    public static final String _FAILED_AUTHENTICATION_USER = "FAILED_AUTHENTICATION_USER";
    public static final ErrorCode FAILED_AUTHENTICATION_USER = new ErrorCode("FAILED_AUTHENTICATION_USER");
    public static final String _FAILED_AUTHENTICATION_PASSWORD = "FAILED_AUTHENTICATION_PASSWORD";
    public static final ErrorCode FAILED_AUTHENTICATION_PASSWORD = new ErrorCode("FAILED_AUTHENTICATION_PASSWORD");
    public static final String _FAILED_AUTHENTICATION_SID = "FAILED_AUTHENTICATION_SID";
    public static final ErrorCode FAILED_AUTHENTICATION_SID = new ErrorCode("FAILED_AUTHENTICATION_SID");
    public static final String _FAILED_AUTHENTICATION_MACADDRESS = "FAILED_AUTHENTICATION_MACADDRESS";
    public static final ErrorCode FAILED_AUTHENTICATION_MACADDRESS = new ErrorCode("FAILED_AUTHENTICATION_MACADDRESS");
    public static final String _INITIALIZATION_ERROR = "INITIALIZATION_ERROR";
    public static final ErrorCode INITIALIZATION_ERROR = new ErrorCode("INITIALIZATION_ERROR");
    public static final String _INTERNAL_ERROR = "INTERNAL_ERROR";
    public static final ErrorCode INTERNAL_ERROR = new ErrorCode("INTERNAL_ERROR");
    public static final String _PARAMETERS_MISSING = "PARAMETERS_MISSING";
    public static final ErrorCode PARAMETERS_MISSING = new ErrorCode("PARAMETERS_MISSING");
    private final String lexicalValue;
    private final String value;

    protected ErrorCode(String v)
    {
        value = v;
        lexicalValue = v;
        // A second instance built with the same string, for example by a subclass, replaces the
        // earlier entry in the map.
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

    /**
     * Final and identity-based: two ErrorCode objects are equal only if they are the same
     * instance, so callers compare against the shared constants.
     */
    public final boolean equals(Object o)
    {
        return super.equals(o);
    }

    public static ErrorCode fromValue(String v)
    {
        // An unknown string, or null, finds no entry and raises IllegalArgumentException, while
        // "OK" returns the OK constant.
        ErrorCode result = (ErrorCode)valueMap.get(v);
        if(result == null)
            throw new IllegalArgumentException();
        else
            return result;
    }

    public static ErrorCode fromString(String v)
    {
        return fromValue(v);
    }
}
