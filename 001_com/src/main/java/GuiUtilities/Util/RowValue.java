package GuiUtilities.Util;

/**
 * One row of search criteria: the attribute, the operator and the value typed for it.
 */
public class RowValue {

    private final Object mAttribute;

    private final Object mOperator;

    private final String mValue;

    public RowValue(Object attribute, Object operator, String value) {
        mAttribute = attribute;
        mOperator = operator;
        mValue = value;
    }

    public Object getAttribute() {
        return mAttribute;
    }

    public Object getOperator() {
        return mOperator;
    }

    public String getValue() {
        return mValue;
    }
}
