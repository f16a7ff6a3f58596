/*
 * Defines the two outcome values OK and ERROR as shared instances registered by their strings,
 * following the same pattern as ErrorCode.
 */
package GartaTro;

public class StatusCode {
    /**
     * Declared before the constants so the map exists when their constructors register them.
     */
    private static final java.util.Map valueMap = new java.util.HashMap();
    public static final java.lang.String _OK = "OK";
    public static final StatusCode OK = new StatusCode(_OK);

    public static final java.lang.String _ERROR = "ERROR";
    public static final StatusCode ERROR = new StatusCode(_ERROR);

    protected StatusCode(java.lang.String v) {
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
     * Identity equality; RisDataClient relies on it when comparing against ERROR.
     */
    public final boolean equals(java.lang.Object o) {
        return super.equals(o);
    }

    /**
     * Unknown strings and null throw IllegalArgumentException; "ERROR" returns the ERROR instance.
     */
    public static StatusCode fromValue(java.lang.String v) {
        StatusCode result = (StatusCode) valueMap.get(v);
        if (result == null)
            throw new java.lang.IllegalArgumentException();
        return result;
    }

    public static StatusCode fromString(java.lang.String v) {
        return fromValue(v);
    }

}
