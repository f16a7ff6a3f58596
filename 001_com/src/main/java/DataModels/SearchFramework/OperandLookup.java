package DataModels.SearchFramework;

/**
 * All values are handled as strings; the operators compare what lookupAttribute and lookupValue
 * return.
 */
public interface OperandLookup {
    /*
     * To be implemented by the model or query evaluator for the DNF or model
     * that we are dealing with. For particular term attributes, provides the
     * appropriate value.
     */
    public abstract String lookupAttribute(String attribute, Object element);

    /*
     * Similar as above, but translates the term value for the given attribute
     * before it is compared.
     */
    public abstract String lookupValue(String attribute, String term);

    /*
     * Whether the supplied term attribute name is supported by the current class.
     */
    public abstract boolean isSupportedAttribute(String s);

    /*
     * Whether the supplied term attribute name and term value are supported.
     */
    public abstract boolean isSupportedValue(String s, String s1);
}
