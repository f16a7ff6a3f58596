/*
 * Defines the named operators a term can use and evaluates them in memory, with isTrue comparing a
 * value against the term's operand. Each operator built through the registering constructor enters
 * a shared name map as it is created, so fromString and getKnownOperators see every static
 * constant once class initialisation has run. Static helpers split and join quoted operand lists
 * and break simple-match patterns into literal and wildcard tokens for MatchConvertor.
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

/**
 * The Operator is used to distinguish between the supported operators that a term can contain.
 * 
 *
 */
public abstract class Operator
{
	/**
	 * Must stay above every operator constant: static fields initialise in source order and each
	 * registering constructor writes into this map, so if it came later it would still be null
	 * when TRUE is built.
	 */
	private static Map<String, Operator> mNameMap = new HashMap<String, Operator>();

	/** A special operator that matches any object. */
	public static final Operator TRUE = createConstantOperator(true);
	public static final Operator FALSE = createConstantOperator(false);

	// for convenience
	private static boolean CASE_SENSITIVE = true;
	/**
	 * These two are not final, so TRUE and FALSE, built above them, read the default false for
	 * CASE_INSENSITIVE, which equals its assigned value.
	 */
	private static boolean CASE_INSENSITIVE = false;

	public static final Operator EQUALS = new Operator("Equals", CASE_INSENSITIVE)
	{
		@Override
		public boolean isTrue(String value, String operand)
		{
			return value.trim().equalsIgnoreCase(operand.trim());
		}
	};

	public static final Operator NOT_EQUALS = new Operator("NotEquals", CASE_INSENSITIVE)
	{
		@Override
		public boolean isTrue(String value, String operand)
		{
			return !EQUALS.isTrue(value, operand);
		}
	};

	public static final Operator CONTAINSALL = new Operator("Contains", CASE_INSENSITIVE)
	{
		@Override
		public boolean isTrue(String value, String operand)
		{
			String valueLC = value.toLowerCase();
			// A substring test, not whole-word: after lowercasing, operand cat matches the value
			// Concatenate.
			for (String word : splitOperand(operand.toLowerCase()))
			{
				if (!containsWord(valueLC, word))
					return false;
			}
			return true;
		}
	};

	public static final Operator CONTAINSANY = new Operator("ContainsAny", CASE_INSENSITIVE)
	{
		@Override
		public boolean isTrue(String value, String operand)
		{
			String valueLC = value.toLowerCase();
			for (String word : splitOperand(operand.toLowerCase()))
			{
				if (containsWord(valueLC, word))
					return true;
			}
			return false;
		}
	};

	public static final Operator CONTAINSNONE = new Operator("ContainsNone", CASE_INSENSITIVE)
	{
		@Override
		public boolean isTrue(String value, String operand)
		{
			return !CONTAINSANY.isTrue(value, operand);
		}
	};

	public static final Operator BEGINS = new Operator("Begins", CASE_INSENSITIVE)
	{
		@Override
		public boolean isTrue(String value, String operand)
		{
			return value.trim().toLowerCase().startsWith(operand.trim().toLowerCase());
		}
	};

	public static final Operator LESSEQUAL = new Operator("LessEqual", CASE_SENSITIVE)
	{
		@Override
		public boolean isTrue(String value, String operand)
		{
			// Plain case-sensitive compareTo with no trimming, so order follows character codes:
			// "B" sorts before "a", and "10" before "5".
			return value.compareTo(operand) <= 0;
		}
	};

	public static final Operator LESS = new Operator("Less", CASE_SENSITIVE)
	{
		@Override
		public boolean isTrue(String value, String operand)
		{
			return value.compareTo(operand) < 0;
		}
	};

	public static final Operator GREATEREQUAL = new Operator("GreaterEqual", CASE_SENSITIVE)
	{
		@Override
		public boolean isTrue(String value, String operand)
		{
			return value.compareTo(operand) >= 0;
		}
	};

	public static final Operator GREATER = new Operator("Greater", CASE_SENSITIVE)
	{
		@Override
		public boolean isTrue(String value, String operand)
		{
			return value.compareTo(operand) > 0;
		}
	};

	public static final Operator SIMPLE_MATCH = new Operator("SimpleMatch", CASE_INSENSITIVE)
	{
		@Override
		public boolean isSupported()
		{
			// Not evaluable in memory: isSupported is false and isTrue always answers false; the
			// pattern only takes effect through the like SQL built by MatchConvertor.
			return false;
		}

		@Override
		public boolean isTrue(String value, String operand)
		{
			return false;
		}
	};

	public static final Operator EXACTLYIN = new Operator("ExactlyIn", CASE_INSENSITIVE)
	{
		@Override
		public boolean isTrue(String value, String operand)
		{
			String valueLC = value.toLowerCase();
			for (String word : splitOperand(operand.toLowerCase()))
			{
				// The value is trimmed and lowercased, the words only lowercased; one matching
				// word is enough.
				if (valueLC.trim().equalsIgnoreCase(word))
					return true;
			}
			return false;
		}
	};

	public static final Operator COLLECTION_EQUAL = new Operator("CollectionEqual", CASE_INSENSITIVE)
	{
		@Override
		public boolean isTrue(String value, String operand)
		{
			Set<String> values = splitOperand(value.toLowerCase());
			Set<String> operands = splitOperand(operand.toLowerCase());
			// Compares the two sets, so order and repeats are ignored: values yielding a, b, a
			// equal operands yielding b, a.
			return CollectionUtils.isEqualCollection(values, operands);
		}
	};

	public static final Operator EXACTLY_IN_COLLECTION = createCollectionContainsOperator("ExactlyInCollection", EXACTLYIN);
	public static final Operator COLLECTION_CONTAINS_EXACTLY = createCollectionContainsOperator("CollectionContainsExactly", EQUALS);
	public static final Operator COLLECTION_CONTAINS_GREATER_OR_EQUAL = createCollectionContainsOperator("CollectionContainsGreaterOrEquals",
			GREATEREQUAL);
	public static final Operator COLLECTION_CONTAINS_LESS_OR_EQUAL = createCollectionContainsOperator("CollectionContainsLessOrEquals", LESSEQUAL);

	/**
	 * True when any item of the split value satisfies itemComparator against the operand, with
	 * both lowercased first; e.g. GREATEREQUAL over items 3 and 7 with operand 5 is true because
	 * "7" >= "5".
	 */
	private static Operator createCollectionContainsOperator(String name, final Operator itemComparator)
	{
		return new Operator(name, itemComparator.isCaseSensitive())
		{
			@Override
			public boolean isTrue(String value, String operand)
			{
				Set<String> items = splitOperand(value.toLowerCase());
				String operandLC = operand.toLowerCase();
				for (String item : items)
				{
					if (itemComparator.isTrue(item, operandLC))
						return true;
				}
				return false;
			}
		};
	}

	public static Collection<Operator> getKnownOperators()
	{
		return Collections.unmodifiableCollection(mNameMap.values());
	}

	public static Operator createNoLogicOperator(String name)
	{
		// Returns the registered operator of that name if one exists; otherwise each call builds a
		// new unregistered operator that is unsupported and always true, which fromString will
		// never return.
		Operator operator = mNameMap.get(name);
		if (operator != null)
			return operator;
		return new Operator(name, false, CASE_SENSITIVE)
		{
			@Override
			public boolean isSupported()
			{
				return false;
			}

			@Override
			public boolean isTrue(String value, String operand)
			{
				return true;
			}
		};
	}

	private String mName;
	private final boolean mCaseSensitive;

	private Operator(String name, boolean register, boolean caseSensitive)
	{
		mName = name;
		mCaseSensitive = caseSensitive;
		// A later operator with an existing name replaces the earlier map entry.
		if (register)
		{
			mNameMap.put(name, this);
		}
	}

	private Operator(String name, boolean caseSensitive)
	{
		this(name, true, caseSensitive);
	}

	public String getName()
	{
		return mName;
	}

	@Override
	public String toString()
	{
		return mName;
	}

	public static Operator fromString(String operatorName)
	{
		// Exact, case-sensitive lookup: "Equals" gives EQUALS, "equals" gives null.
		return mNameMap.get(operatorName);
	}

	/**
	 * This query can be in SQL or as an Object
	 * 
	 * @return If this query is supported
	 */
	public boolean isSupported()
	{
		return true;
	}

	public boolean isCaseSensitive()
	{
		return mCaseSensitive;
	}

	public abstract boolean isTrue(String lValue, String rValue);

	// ///////////////////////////////////////////////////////////////
	// Static Methods

	public static List<String> splitOperandOrdered(String operand)
	{
		// Keeps order and repeats; splitOperand copies the same split into a HashSet, which drops
		// repeats and has no fixed order.
		SplitQuoted splitQuoted = new SplitQuoted('"');
		return splitQuoted.split(operand);
	}

	public static Set<String> splitOperand(String operand)
	{
		SplitQuoted splitQuoted = new SplitQuoted('"');
		return new HashSet<String>(splitQuoted.split(operand));
	}

	public static String joinOperand(Collection<String> operand)
	{
		StringBuffer query = new StringBuffer();
		// Quotes each item and separates with one space: a and b c give "a" "b c"; an empty
		// collection gives an empty string.
		for (Iterator<String> iter = operand.iterator(); iter.hasNext();)
		{
			String term = iter.next();
			query.append("\"" + term + "\"");
			if (iter.hasNext())
			{
				query.append(" ");
			}
		}
		return new String(query);
	}

	private static boolean containsWord(String value, String word)
	{
		return value != null ? value.indexOf(word) >= 0 : false;
	}

	/**
	 * Tokenize simple match into string token sequence
	 * @param simpleMatch
	 */
	public static List<String> tokenizeSimpleMatch(String simpleMatch)
	{
		SimpleMatchTokenizer tokenizer = new SimpleMatchTokenizer(simpleMatch);
		return tokenizer.getTokens();
	}

	public static String escapeForSimpleMatch(String value)
	{
		// A backslash goes before each backslash, * and ?, so the text passes the tokenizer as
		// literals and unescapeForSimpleMatch restores it.
		return StringEscape.escapeCharacters(value, "\\*?", '\\');
	}

	public static String unescapeForSimpleMatch(String value)
	{
		return StringEscape.unescapeCharacters(value, "\\*?", '\\');
	}

	/**
	 * Holds state for one pass: mPosition walks the input, mCurrentToken gathers literal
	 * characters, and mTokens receives finished tokens; nothing is reset between calls.
	 */
	private static class SimpleMatchTokenizer
	{
		private final String mInputString;
		private int mPosition = 0;
		private List<String> mTokens = new ArrayList<String>(100);
		private StringBuffer mCurrentToken;

		private SimpleMatchTokenizer(String inputString)
		{
			mInputString = inputString;
		}

		public List<String> getTokens()
		{
			if (mInputString.length() == 0)
				return mTokens;

			while (true)
			{
				if (mPosition >= mInputString.length())
				{
					endPreviousToken();
					return mTokens;
				}
				char ch = getCurrentChar();
				switch (ch)
				{
					// An escape keeps the backslash and next character together in the literal, so
					// an escaped wildcard is not split out; a trailing lone backslash makes
					// getCurrentChar throw IllegalStateException.
					case '\\':
						addToCurrentToken(getCurrentChar());
						mPosition++;
						addToCurrentToken(getCurrentChar());
						mPosition++;
						break;
					case '*':
					case '?':
						// Each wildcard becomes its own token: the pending literal is closed first
						// and the wildcard right after, so a*?b gives a, *, ?, b.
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
			}
		}

		public char getCurrentChar()
		{
			if (mPosition >= mInputString.length())
				throw new IllegalStateException("Bad String");
			return mInputString.charAt(mPosition);
		}

		public void addToCurrentToken(char ch)
		{
			if (mCurrentToken == null)
			{
				mCurrentToken = new StringBuffer();
			}
			mCurrentToken.append(ch);
		}

		public void endPreviousToken()
		{
			if (mCurrentToken != null)
			{
				// Tokens are trimmed, so "a * b" gives a, *, b.
				mTokens.add(new String(mCurrentToken).trim());
			}
			mCurrentToken = null;
		}
	}

	/**
	 * Creates an operator that always evaluates to the given value.
	 */
	private static Operator createConstantOperator(final boolean returnValue)
	{
		return new Operator(returnValue ? "True" : "False", CASE_INSENSITIVE)
		{
			@Override
			public boolean isTrue(String lValue, String rValue)
			{
				return returnValue;
			}
		};
	}
}
