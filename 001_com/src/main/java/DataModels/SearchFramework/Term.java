/*
 * Holds one immutable condition of attribute, operator and value, and evaluates it against an
 * element through an OperandLookup that supplies both compared strings. Dates are stored as
 * fixed-width GMT timestamp strings and longs as 20-digit zero-padded strings, so the lexical
 * ordering operators sort them in time or numeric order. Equality uses operator identity and
 * compares values ignoring case unless the operator is case-sensitive, and hashCode lowercases in
 * step with that.
 */
package DataModels.SearchFramework;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

public class Term {
    /**
     * SimpleDateFormat is shared and not thread-safe, so every use below synchronizes on it. The
     * static block sets it to GMT before any Term is built.
     */
    private static final DateFormat DATE_FORMATTER = new SimpleDateFormat(
            "yyyyMMdd'T'HHmmss.SSSZ");
    public static final Term TRUE;
    public static final Term FALSE;
    private final String mAttribute;
    private final Operator mOperator;
    private final String mValue;

    /**
     * All three parts are required; a null part throws NullPointerException at construction.
     */
    public Term(String attribute, Operator operator, String value) {
        if (operator == null)
            throw new NullPointerException("Null term operator");
        if (attribute == null)
            throw new NullPointerException("Null term attribute");
        if (value == null)
            throw new NullPointerException("Null term value");
        mAttribute = attribute;
        mOperator = operator;
        mValue = value;
    }

    public Term(String attribute, Operator operator, Date value) {
        this(attribute, operator, getValueFromDate(value));
    }

    public Term(Term original) {
        this(original.getAttribute(), original.getOperator(), original
                .getValue());
    }

    public String getAttribute() {
        return mAttribute;
    }

    public Operator getOperator() {
        return mOperator;
    }

    public String getValue() {
        return mValue;
    }

    public Date getValueAsDate() {
        return getValueAsDate(mValue);
    }

    /**
     * An unparsable value surfaces as an unchecked RuntimeException wrapping the ParseException.
     */
    public static Date getValueAsDate(String value) {
        synchronized (DATE_FORMATTER) {
            Date date;
            try {
                date = DATE_FORMATTER.parse(value);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            return date;
        }
    }

    public static String getValueFromDate(Date d) {
        synchronized (DATE_FORMATTER) {
            return DATE_FORMATTER.format(d);
        }
    }

    public boolean isSupported(OperandLookup modelUtils) {
        return modelUtils.isSupportedAttribute(mAttribute)
                && modelUtils.isSupportedValue(mAttribute, mValue)
                && mOperator.isSupported();
    }

    /**
     * An unsupported attribute, value or operator makes the term count as satisfied, so it never
     * filters anything out. A null from either lookup gives false rather than reaching the
     * operator.
     */
    public boolean isSatisfied(Object element, OperandLookup modelUtils) {
        if (!isSupported(modelUtils))
            return true;
        String lhs = modelUtils.lookupAttribute(mAttribute, element);
        String rhs = modelUtils.lookupValue(mAttribute, mValue);
        return lhs == null || rhs == null ? false : mOperator.isTrue(lhs, rhs);
    }

    private String toString(String attr, String value) {
        return (new StringBuilder()).append("Term <").append(attr).append("> ")
                .append(getOperator()).append(" <").append(value).append(">")
                .toString();
    }

    public String toString() {
        return toString(getAttribute(), getValue());
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Term))
            return false;
        Term term = (Term) obj;
        boolean attrequals = false;
        if (mAttribute == null)
            attrequals = term.mAttribute == null;
        else
            attrequals = mAttribute.equals(term.mAttribute);
        // Operators are compared by reference, so the same operator name from an unregistered
        // createNoLogicOperator instance counts as different.
        boolean opequals = mOperator == term.mOperator;
        boolean valueequals = false;
        if (mValue == null)
            valueequals = term.mValue == null;
        else
            valueequals = compareValue(mValue, term.mValue, mOperator
                    .isCaseSensitive());
        return attrequals && opequals && valueequals;
    }

    private boolean compareValue(String mine, String others, boolean isCaseSensitive) {
        if (isCaseSensitive) {
            return mine.equals(others);
        } else {
            return mine.equalsIgnoreCase(others);
        }
    }

    public int hashCode() {
        int hash = 17;
        if (mAttribute != null)
            hash = 37 * hash + mAttribute.hashCode();
        if (mOperator != null)
            hash = 37 * hash + mOperator.hashCode();
        if (mValue != null) {
            // Lowercases the value exactly when equals ignores case, so terms that are equal apart
            // from case still get equal hashes.
            String value = mOperator.isCaseSensitive() ? mValue : mValue
                    .toLowerCase();
            hash = 37 * hash + value.hashCode();
        }
        return hash;
    }

    /**
     * Pads on the left to 20 characters, e.g. 42 gives "00000000000000000042", so equal-width
     * values order correctly under compareTo.
     */
    public static String getValueFromLong(Long val) {
        return padForLong((new StringBuilder()).append(val).toString());
    }

    private static String padForLong(String val) {
        return StringUtils.leftPad(val, 20, "0");
    }

    static {
        DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Constant terms with empty attribute and value, whose operators ignore both sides.
        TRUE = new Term("", Operator.TRUE, "");
        FALSE = new Term("", Operator.FALSE, "");
    }
}
