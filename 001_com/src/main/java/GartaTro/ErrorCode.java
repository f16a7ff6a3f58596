/*
 * Defines the fixed set of error codes a server Status can carry, as one shared instance per code
 * string, each registering itself in a lookup map so fromValue can turn text back into that same
 * instance.
 */
package GartaTro;

public class ErrorCode {
    /**
     * Must stay declared before the constants: static fields initialize in order, and each
     * constructor call below puts into this map.
     */
    private static final java.util.Map valueMap = new java.util.HashMap();
    public static final java.lang.String _OK = "OK";
    public static final ErrorCode OK = new ErrorCode(_OK);

    public static final java.lang.String _FAILED_AUTHENTICATION_USER = "FAILED_AUTHENTICATION_USER";
    public static final ErrorCode FAILED_AUTHENTICATION_USER = new ErrorCode(_FAILED_AUTHENTICATION_USER);

    public static final java.lang.String _FAILED_AUTHENTICATION_PASSWORD = "FAILED_AUTHENTICATION_PASSWORD";
    public static final ErrorCode FAILED_AUTHENTICATION_PASSWORD = new ErrorCode(_FAILED_AUTHENTICATION_PASSWORD);

    public static final java.lang.String _FAILED_AUTHENTICATION_SID = "FAILED_AUTHENTICATION_SID";
    public static final ErrorCode FAILED_AUTHENTICATION_SID = new ErrorCode(_FAILED_AUTHENTICATION_SID);

    public static final java.lang.String _FAILED_AUTHENTICATION_MACADDRESS = "FAILED_AUTHENTICATION_MACADDRESS";
    public static final ErrorCode FAILED_AUTHENTICATION_MACADDRESS = new ErrorCode(_FAILED_AUTHENTICATION_MACADDRESS);

    public static final java.lang.String _INITIALIZATION_ERROR = "INITIALIZATION_ERROR";
    public static final ErrorCode INITIALIZATION_ERROR = new ErrorCode(_INITIALIZATION_ERROR);

    public static final java.lang.String _INTERNAL_ERROR = "INTERNAL_ERROR";
    public static final ErrorCode INTERNAL_ERROR = new ErrorCode(_INTERNAL_ERROR);

    public static final java.lang.String _PARAMETERS_MISSING = "PARAMETERS_MISSING";
    public static final ErrorCode PARAMETERS_MISSING = new ErrorCode(_PARAMETERS_MISSING);


    /**
     * Registers this instance under its string; a second instance with the same string would
     * replace the earlier map entry.
     */
    protected ErrorCode(java.lang.String v) {
        this.value = v;
        this.lexicalValue = v;
        valueMap.put(v, this);
    }

    public java.lang.String toString() {
        return this.lexicalValue;
    }

    public java.lang.String getValue() {
        return this.value;
    }

    private final java.lang.String value;
    private final java.lang.String lexicalValue;

    public final int hashCode() {
        return super.hashCode();
    }

    /**
     * Identity comparison, so two codes are equal only if they are the same instance; fromValue
     * returns the registered instances, which keeps this consistent.
     */
    public final boolean equals(java.lang.Object o) {
        return super.equals(o);
    }

    /**
     * Unknown strings, including null, throw IllegalArgumentException rather than returning null;
     * e.g. "OK" returns OK.
     */
    public static ErrorCode fromValue(java.lang.String v) {
        ErrorCode result = (ErrorCode) valueMap.get(v);
        if (result == null)
            throw new java.lang.IllegalArgumentException();
        return result;
    }

    public static ErrorCode fromString(java.lang.String v) {
        return fromValue(v);
    }

}
