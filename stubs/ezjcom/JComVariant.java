/*
 * Stand-in for the EZ JCom Java-to-COM bridge (ezjcom), which is Windows-only native code and not
 * served by Maven Central. Only the members the project calls are here; there is no COM on this
 * platform, so every attempt to reach a COM object throws JComException.
 */
package ezjcom;

/**
 * A COM VARIANT: an empty value, or one string, integer, boolean or byte array.
 */
public class JComVariant {

    private final Object mValue;

    public JComVariant() {
        mValue = null;
    }

    public JComVariant(String value) {
        mValue = value;
    }

    public JComVariant(int value) {
        mValue = Integer.valueOf(value);
    }

    /**
     * A byte array, such as the body of an HTTP post.
     */
    public JComVariant(byte[] value) {
        mValue = value.clone();
    }

    public JComVariant(boolean value) {
        mValue = Boolean.valueOf(value);
    }

    public boolean isString() {
        return mValue instanceof String;
    }

    public boolean isInt() {
        return mValue instanceof Integer;
    }

    public String getString() {
        return (String) as(String.class);
    }

    public int getInt() {
        return ((Number) as(Number.class)).intValue();
    }

    public boolean getBoolean() {
        return ((Boolean) as(Boolean.class)).booleanValue();
    }

    /**
     * Getters do not declare JComException (event handlers call them bare); a variant of another
     * type gives a ClassCastException.
     */
    private Object as(Class type) {
        if (!type.isInstance(mValue)) {
            throw new ClassCastException("Variant " + this + " is not a " + type.getSimpleName());
        }
        return mValue;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
