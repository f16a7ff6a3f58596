/*
 * Defines the named comparison operators that a Term applies between a looked-up attribute value
 * (left) and a term value (right), and registers them by name. Each public constant registers
 * itself in a static name map as it is built, which is how fromString and getKnownOperators find
 * it. Most text operators lowercase both sides and split the right side, or for the collection
 * operators the left side, into a set of values. Each operator carries a case-sensitivity flag
 * that Term uses when comparing values. A nested tokenizer splits simple-match patterns around
 * unescaped '*' and '?' wildcards.
 */
package DataModels.SearchFramework;

import StringUtilities.SplitQuoted;
import StringUtilities.StringEscape;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public abstract class Operator {
    /**
     * Must stay above the constants, since static fields initialize in order and each constant's
     * constructor puts itself into this map.
     */
    private static Map mNameMap = new HashMap();
    public static final Operator TRUE = createConstantOperator(true);
    public static final Operator FALSE = createConstantOperator(false);
    /**
     * These flags only label operators; Term.equals and Term.hashCode read them to decide whether
     * two values differ by case.
     */
    private static boolean CASE_SENSITIVE = true;
    private static boolean CASE_INSENSITIVE = false;
    public static final Operator EQUALS = new Operator("Equals", CASE_INSENSITIVE) {
        public boolean isTrue(String lhs, String rhs) {
            // Both sides are trimmed and compared ignoring case, so " Bob " equals "bob".
            return lhs.trim().equalsIgnoreCase(rhs.trim());
        }
    };
    public static final Operator NOT_EQUALS = new Operator("NotEquals", CASE_INSENSITIVE) {
        public boolean isTrue(String lhs, String rhs) {
            return !EQUALS.isTrue(lhs, rhs);
        }
    };
    /**
     * Registered as "Contains". Each split right-side value must occur somewhere in the lowercased
     * left side as a substring, so "category" contains "cat". If the split yields no values the
     * result is true.
     */
    public static final Operator CONTAINSALL = new Operator("Contains", CASE_INSENSITIVE) {
        public boolean isTrue(String lhs, String rhs) {
            lhs = lhs.toLowerCase();
            for (Iterator iterator = splitOperand(rhs.toLowerCase()).iterator(); iterator.hasNext();) {
                String termValue = (String) iterator.next();
                if (!Operator.containsWord(lhs, termValue))
                    return false;
            }

            return true;
        }
    };
    /**
     * True as soon as one split value occurs in the left side; false when the split yields no
     * values.
     */
    public static final Operator CONTAINSANY = new Operator("ContainsAny", CASE_INSENSITIVE) {
        public boolean isTrue(String lhs, String rhs) {
            lhs = lhs.toLowerCase();
            for (Iterator iterator = splitOperand(rhs.toLowerCase()).iterator(); iterator.hasNext();) {
                String termValue = (String) iterator.next();
                if (Operator.containsWord(lhs, termValue))
                    return true;
            }

            return false;
        }
    };
    public static final Operator CONTAINSNONE = new Operator("ContainsNone", CASE_INSENSITIVE) {
        public boolean isTrue(String lhs, String rhs) {
            return !CONTAINSANY.isTrue(lhs, rhs);
        }
    };
    /**
     * Prefix test after trimming and lowercasing both sides.
     */
    public static final Operator BEGINS = new Operator("Begins", CASE_INSENSITIVE) {
        public boolean isTrue(String lhs, String rhs) {
            return lhs.trim().toLowerCase().startsWith(rhs.trim().toLowerCase());
        }
    };
    /**
     * The four ordering operators use String.compareTo, a char-by-char order, so "9" counts as
     * greater than "10". Numbers order correctly only at equal width, as with the 20-digit values
     * from Term.getValueFromLong.
     */
    public static final Operator LESSEQUAL = new Operator("LessEqual", CASE_SENSITIVE) {
        public boolean isTrue(String lhs, String rhs) {
            return lhs.compareTo(rhs) <= 0;
        }
    };
    public static final Operator LESS = new Operator("Less", CASE_SENSITIVE) {
        public boolean isTrue(String lhs, String rhs) {
            return lhs.compareTo(rhs) < 0;
        }
    };
    public static final Operator GREATEREQUAL = new Operator("GreaterEqual", CASE_SENSITIVE) {
        public boolean isTrue(String lhs, String rhs) {
            return lhs.compareTo(rhs) >= 0;
        }
    };
    public static final Operator GREATER = new Operator("Greater", CASE_SENSITIVE) {
        public boolean isTrue(String lhs, String rhs) {
            return lhs.compareTo(rhs) > 0;
        }
    };
    /**
     * Never evaluated here; isSupported returns false, so Term.isSatisfied treats such a term as
     * satisfied without calling isTrue.
     */
    public static final Operator SIMPLE_MATCH = new Operator("SimpleMatch", CASE_INSENSITIVE) {
        public boolean isTrue(String lhs, String rhs) {
            return false;
        }

        public boolean isSupported() {
            return false;
        }
    };
    /**
     * True when the trimmed left side equals any split right-side value, ignoring case; the
     * right-side values themselves are not trimmed.
     */
    public static final Operator EXACTLYIN = new Operator("ExactlyIn", CASE_INSENSITIVE) {
        public boolean isTrue(String lhs, String rhs) {
            lhs = lhs.toLowerCase();
            for (Iterator iterator = splitOperand(rhs.toLowerCase()).iterator(); iterator.hasNext();) {
                String termValue = (String) iterator.next();
                if (lhs.trim().equalsIgnoreCase(termValue))
                    return true;
            }

            return false;
        }
    };
    /**
     * Compares the split values as sets, so order and repeats are ignored on both sides.
     */
    public static final Operator COLLECTION_EQUAL = new Operator("CollectionEqual", CASE_INSENSITIVE) {
        public boolean isTrue(String lhs, String rhs) {
            lhs = lhs.toLowerCase();
            rhs = rhs.toLowerCase();
            Set lhsset = splitOperand(lhs);
            Set rhsset = splitOperand(rhs);
            return CollectionUtils.isEqualCollection(lhsset, rhsset);
        }
    };
    public static final Operator EXACTLY_IN_COLLECTION = createCollectionContainsOperator("ExactlyInCollection", EXACTLYIN);
    public static final Operator COLLECTION_CONTAINS_EXACTLY = createCollectionContainsOperator("CollectionContainsExactly", EQUALS);
    public static final Operator COLLECTION_CONTAINS_GREATER_OR_EQUAL = createCollectionContainsOperator("CollectionContainsGreaterOrEquals", GREATEREQUAL);
    public static final Operator COLLECTION_CONTAINS_LESS_OR_EQUAL = createCollectionContainsOperator("CollectionContainsLessOrEquals", LESSEQUAL);
    private String mName;
    private final boolean mCaseSensitive;

    /**
     * Splits the lowercased left side into values and is true if any one of them satisfies the
     * wrapped operator against the whole lowercased right side. If the left side splits into
     * {"10", "30"}, GREATEREQUAL against "20" is true through "30". The case flag is copied from
     * the wrapped operator.
     */
    private static Operator createCollectionContainsOperator(String name, final Operator operator) {
        return new Operator(name, operator.isCaseSensitive()) {
            public boolean isTrue(String lhs, String rhs) {
                Set lhsset = splitOperand(lhs.toLowerCase());
                rhs = rhs.toLowerCase();
                for (Iterator iterator = lhsset.iterator(); iterator.hasNext();) {
                    String lhsValue = (String) iterator.next();
                    if (operator.isTrue(lhsValue, rhs))
                        return true;
                }

                return false;
            }
        };
    }

    public static Collection getKnownOperators() {
        return Collections.unmodifiableCollection(mNameMap.values());
    }

    /**
     * Returns the registered operator if the name is known. Otherwise it returns a new,
     * unregistered operator that reports itself unsupported and throws if evaluated, so unknown
     * names can be carried without being matched.
     */
    public static Operator createNoLogicOperator(String name) {
        Operator op = (Operator) mNameMap.get(name);
        if (op != null)
            return op;

        boolean reference = false;
        boolean CASE_SENSITIVE1 = CASE_SENSITIVE;
        return new Operator(name, reference, CASE_SENSITIVE1) {
            public boolean isTrue(String lhs, String rhs) {
                throw new UnsupportedOperationException();
            }

            public boolean isSupported() {
                return false;
            }
        };
    }

    /**
     * Only registered operators become visible to fromString and getKnownOperators; a later
     * operator with the same name replaces the earlier map entry.
     */
    private Operator(String name, boolean registerName, boolean caseSensitive) {
        mName = name;
        mCaseSensitive = caseSensitive;
        if (registerName)
            mNameMap.put(name, this);
    }

    Operator(String name, boolean caseSensitive) {
        this(name, true, caseSensitive);
    }

    public String getName() {
        return mName;
    }

    public String toString() {
        return mName;
    }

    /**
     * Returns null for names that were never registered.
     */
    public static Operator fromString(String name) {
        return (Operator) mNameMap.get(name);
    }

    public boolean isSupported() {
        return true;
    }

    public boolean isCaseSensitive() {
        return mCaseSensitive;
    }

    public abstract boolean isTrue(String s, String s1);

    /**
     * Keeps the split order and any repeats, unlike splitOperand, which collects into a HashSet.
     */
    public static List splitOperandOrdered(String operand) {
        SplitQuoted splitter = new SplitQuoted('"');
        List terms = splitter.split(operand);
        return terms;
    }

    public static Set splitOperand(String operand) {
        SplitQuoted splitter = new SplitQuoted('"');
        HashSet terms = new HashSet(splitter.split(operand));
        return terms;
    }

    /**
     * Wraps each value in double quotes and separates them with single spaces, e.g. [a, b c] gives
     * "a" "b c".
     */
    public static String joinOperand(Collection values) {
        StringBuffer sb = new StringBuffer();
        for (Iterator iterator = values.iterator(); iterator.hasNext();) {
            String value = (String) iterator.next();
            sb.append("\"" + value + "\"");
            if (iterator.hasNext())
                sb.append(" ");
        }

        return new String(sb);
    }

    /**
     * A plain substring search, not a word-boundary match; a null target gives false.
     */
    static boolean containsWord(String target, String word) {
        if (target == null)
            return false;
        int index = target.indexOf(word);
        return index >= 0;
    }

    public static List tokenizeSimpleMatch(String input) {
        List result = (new SimpleMatchTokenizer(input)).getTokens();
        return result;
    }

    /**
     * Gives backslash, '*' and '?' as the characters to escape with a backslash, matching the
     * pairs that the tokenizer keeps together.
     */
    public static String escapeForSimpleMatch(String input) {
        return StringEscape.escapeCharacters(input, "\\*?", '\\');
    }

    public static String unescapeForSimpleMatch(String input) {
        return StringEscape.unescapeCharacters(input, "\\*?", '\\');
    }

    /**
     * The result ignores both arguments; the names "True" and "False" are registered like any
     * other.
     */
    private static Operator createConstantOperator(final boolean is) {
        return new Operator(is ? "True" : "False", CASE_INSENSITIVE) {
            public boolean isTrue(String s, String s1) {
                return is;
            }
        };
    }

    /**
     * Single-use: position and tokens live in fields, so getTokens is meant to be called once per
     * instance.
     */
    static class SimpleMatchTokenizer {
        private final String mInputString;
        private int mPosition;
        private List mTokens;
        private StringBuffer mCurrentToken;

        SimpleMatchTokenizer(String tokens) {
            mPosition = 0;
            mTokens = new ArrayList(100);
            mInputString = tokens;
        }

        /**
         * Example: "ab*c\?d" yields "ab", "*", "c\?d". Escaped characters keep their backslash,
         * and every token is trimmed, so " *" yields "" and then "*".
         */
        public List getTokens() {
            if (mInputString.length() == 0)
                return mTokens;
            while (mPosition < mInputString.length())
                switch (getCurrentChar()) {
                // Takes the backslash and the character after it into the current token, so an
                // escaped wildcard never splits. A trailing lone backslash makes getCurrentChar
                // throw IllegalStateException.
                case 92: // '\\'
                    addToCurrentToken(getCurrentChar());
                    mPosition++;
                    addToCurrentToken(getCurrentChar());
                    mPosition++;
                    break;

                // A wildcard closes any pending text and becomes a one-character token of its own.
                case 42: // '*'
                case 63: // '?'
                    endPreviousToken();
                    addToCurrentToken(getCurrentChar());
                    mPosition++;
                    endPreviousToken();
                    break;

                default:
                    addToCurrentToken(getCurrentChar());
                    mPosition++;
                    break;
                }
            // Flushes the text after the last wildcard, if any.
            endPreviousToken();
            return mTokens;
        }

        public char getCurrentChar() {
            if (mPosition >= mInputString.length())
                throw new IllegalStateException("Bad String");
            else
                return mInputString.charAt(mPosition);
        }

        public void addToCurrentToken(char c) {
            if (mCurrentToken == null)
                mCurrentToken = new StringBuffer();
            mCurrentToken.append(c);
        }

        /**
         * Does nothing when no text is pending, so consecutive wildcards produce no empty tokens
         * between them.
         */
        public void endPreviousToken() {
            if (mCurrentToken != null)
                mTokens.add((new String(mCurrentToken)).trim());
            mCurrentToken = null;
        }
    }
}
