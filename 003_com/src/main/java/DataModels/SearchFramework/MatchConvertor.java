/*
 * Builds an SQL where-clause string from a Match: clauses are joined with "or", the terms inside
 * each clause with "and", and each term becomes one condition chosen by its operator. toSql(Term)
 * uses the overridable hooks getColumn and getColumnValueClass to name the column and choose its
 * value type. It then dispatches to the String or Date overload. String conditions lowercase both
 * column and value; date conditions quote the value's toString.
 */
package DataModels.SearchFramework;

import Databases.Column;

import StringUtilities.StringEscape;

import com.syrobex.lib.logging.DebugManager;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Converts a Match to it's corresponding SQL.
 */
public class MatchConvertor
{
	/**
	 * When true, mapped columns are written with Column.getFullName(), otherwise with getName();
	 * the public constructor sets false.
	 */
	private final boolean mFullColumnNames;

	public MatchConvertor()
	{
		this(false);
	}

	protected MatchConvertor(boolean fullColumnNames)
	{
		mFullColumnNames = fullColumnNames;
	}

	/**
	 * Convert the given query into a set of where clauses to be used in sql.
	 * @param match
	 * @return The corresponding where clause
	 */
	public String toSql(Match match)
	{
		StringBuffer result = new StringBuffer();
		// Parentheses are used only when several clauses are joined, so each clause's inner "and"
		// binds before the outer "or": two clauses A and B give "( A ) or ( B )", one clause is
		// emitted bare, and an empty match gives an empty string.
		boolean addParens = (match.getNumberOfClauses() > 1);
		for (Iterator<Clause> clauseIter = match.getClauseList().iterator(); clauseIter.hasNext();)
		{
			String clauseString = toSql(clauseIter.next());
			if (addParens)
			{
				result.append("( ");
				result.append(clauseString);
				result.append(" )");
			}
			else
			{
				result.append(clauseString);
			}
			if (clauseIter.hasNext())
			{
				result.append(" or ");
			}
		}
		return result.toString();
	}

	public String toSql(Clause clause)
	{
		StringBuffer result = new StringBuffer();
		// Same shape one level down: terms x and y give "( x ) and ( y )", a single term is
		// emitted bare.
		boolean addParens = (clause.getNumberOfTerms() > 1);
		for (Iterator<Term> termIter = clause.getTermList().iterator(); termIter.hasNext();)
		{
			String termString = toSql(termIter.next());
			if (addParens)
			{
				result.append("( ");
				result.append(termString);
				result.append(" )");
			}
			else
			{
				result.append(termString);
			}
			if (termIter.hasNext())
			{
				result.append(" and ");
			}
		}
		return result.toString();
	}

	/**
	 * No column is found by default, so getColumnName warns and uses the attribute name itself; a
	 * subclass can override this to map attributes to real columns.
	 */
	protected Column getColumn(String attributeName)
	{
		return null;
	}

	/**
	 * Every attribute is treated as a string by default, so toSql(Term) takes the String branch.
	 */
	protected Class getColumnValueClass(String attributeName)
	{
		return String.class;
	}

	public String toSql(Term term)
	{
		Operator operator = term.getOperator();

		// There's no point to DBMS mapping for this operator,
		// the whole expression is simplified to "1 = 1".
		if (Operator.TRUE == operator)
			return trueToSql();

		String columnName = getColumnName(term);

		Class valueClass = getColumnValueClass(term.getAttribute());
		// Date-like types are converted to the matching java.sql type, whose toString sets the
		// literal's format: Timestamp gives date, time and fractional seconds, java.sql.Date only
		// yyyy-mm-dd, Time only hh:mm:ss; java.util.Date columns are sent as Timestamp.
		if (valueClass == java.sql.Timestamp.class || valueClass == java.util.Date.class)
		{
			return toSql(operator, columnName, new java.sql.Timestamp(term.getValueAsDate().getTime()));
		}
		else if (valueClass == java.sql.Date.class)
		{
			return toSql(operator, columnName, new java.sql.Date(term.getValueAsDate().getTime()));
		}
		else if (valueClass == java.sql.Time.class)
		{
			return toSql(operator, columnName, new java.sql.Time(term.getValueAsDate().getTime()));
		}
		else if (valueClass == String.class)
		{
			return toSql(operator, columnName, term.getValue());
		}
		else
		{
			throw new IllegalArgumentException("Unsupported value type " + valueClass + " for term " + term);
		}
	}

	private String getColumnName(Term term)
	{
		Column column = getColumn(term.getAttribute());
		// An unmapped attribute is not fatal: its name goes into the SQL as the column and a
		// warning is logged.
		if (column == null)
		{
			String message = "Unmapped model property: " + term.getAttribute();
			DebugManager.getDefault().printWarning(message);
			return term.getAttribute();
		}
		else
		{
			return mFullColumnNames ? column.getFullName() : column.getName();
		}
	}

	/**
	 * Operators are matched by identity against the constants, so NOT_EQUALS, FALSE, the
	 * collection operators and any operator from createNoLogicOperator reach the final else and
	 * throw UnsupportedOperationException.
	 */
	public String toSql(Operator operator, String column, String value)
	{
		if (Operator.TRUE == operator)
			return trueToSql();
		else if (Operator.EQUALS == operator)
			return equalsToSql(column, value);
		else if (Operator.CONTAINSALL == operator)
			return containsAllToSql(column, value);
		else if (Operator.CONTAINSANY == operator)
			return containsAnyToSql(column, value);
		else if (Operator.CONTAINSNONE == operator)
			return containsNoneToSql(column, value);
		else if (Operator.BEGINS == operator)
			return beginsToSql(column, value);
		else if (Operator.LESSEQUAL == operator)
			return lessEqualToSql(column, value);
		else if (Operator.LESS == operator)
			return lessToSql(column, value);
		else if (Operator.GREATEREQUAL == operator)
			return greaterEqualToSql(column, value);
		else if (Operator.GREATER == operator)
			return greaterToSql(column, value);
		else if (Operator.SIMPLE_MATCH == operator)
			return simpleMatch(column, value);
		else if (Operator.EXACTLYIN == operator)
			return exactlyInToSql(column, value);
		else
			throw new UnsupportedOperationException("Unsupported operator: " + operator);
	}

	/**
	 * Dates accept only TRUE, EQUALS and the four ordering operators; every other operator throws
	 * here.
	 */
	public String toSql(Operator operator, String databaseColumn, Date value)
	{
		if (Operator.TRUE == operator)
			return trueToSql();
		else if (Operator.EQUALS == operator)
			return equalsToSql(databaseColumn, value);
		else if (Operator.LESSEQUAL == operator)
			return lessEqualToSql(databaseColumn, value);
		else if (Operator.LESS == operator)
			return lessToSql(databaseColumn, value);
		else if (Operator.GREATEREQUAL == operator)
			return greaterEqualToSql(databaseColumn, value);
		else if (Operator.GREATER == operator)
			return greaterToSql(databaseColumn, value);
		else
			throw new UnsupportedOperationException("Unsupported operator: " + operator);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	// Common SQL Operators				/////////////////////////////////////////////////////

	private String trueToSql()
	{
		return "1 = 1";
	}

	private String equalsToSql(String column, String value)
	{
		// Column " name " is not trimmed, but the value is trimmed and lowercased before escaping,
		// so column name with value " Bob " gives lower( name ) = 'bob'.
		return "lower( " + column + " ) = '" + StringEscape.escapeSql(value.trim().toLowerCase()) + "'";
	}

	private String equalsToSql(String databaseColumn, Date value)
	{
		// The date forms neither lower the column nor escape the value; the literal is the value's
		// toString, e.g. col = 'yyyy-mm-dd' for a java.sql.Date.
		return databaseColumn + " = '" + value.toString() + "'";
	}

	private String containsAllToSql(String column, String value)
	{
		return containsToSql("and", column, value);
	}

	/**
	 * This will perform case insensitive comparisons.
	 * @param combiningOperator
	 * @param column
	 * @param value
	 */
	private String containsToSql(String combiningOperator, String column, String value)
	{
		StringBuffer sb = new StringBuffer();
		// The value is lowercased before splitting, and splitOperand returns a HashSet, so
		// repeated words collapse and the order of the conditions is not fixed; words red and blue
		// with "and" give ( lower( c ) like '%red%' ) and ( lower( c ) like '%blue%' ) in either
		// order.
		Set<String> words = Operator.splitOperand(value.toLowerCase());
		for (Iterator<String> iter = words.iterator(); iter.hasNext();)
		{
			String word = iter.next();
			sb.append("( ");
			sb.append("lower( ").append(column.trim()).append(" )");
			sb.append(" like '%").append(StringEscape.escapeSql(word.trim())).append("%'");
			sb.append(" )");
			if (iter.hasNext())
			{
				sb.append(" ").append(combiningOperator).append(" ");
			}
		}
		return sb.toString();
	}

	private String containsAnyToSql(String column, String value)
	{
		return containsToSql("or", column, value);
	}

	private String containsNoneToSql(String column, String value)
	{
		// Holds only when no word occurs: not ( w1 or w2 ... ).
		return "not ( " + containsAnyToSql(column, value) + " )";
	}

	private String beginsToSql(String column, String value)
	{
		return "lower( " + column + " ) like '" + StringEscape.escapeSql(value.trim().toLowerCase()) + "%'";
	}

	private String lessEqualToSql(String column, String value)
	{
		return "lower( " + column + " ) <= '" + StringEscape.escapeSql(value.trim().toLowerCase()) + "'";
	}

	private String lessEqualToSql(String databaseColumn, Date value)
	{
		return databaseColumn + " <= '" + value.toString() + "'";
	}

	private String lessToSql(String column, String value)
	{
		return "lower( " + column + " ) < '" + StringEscape.escapeSql(value.trim().toLowerCase()) + "'";
	}

	private String lessToSql(String databaseColumn, Date value)
	{
		return databaseColumn + " < '" + value.toString() + "'";
	}

	private String greaterEqualToSql(String column, String value)
	{
		return "lower( " + column + " ) >= '" + StringEscape.escapeSql(value.trim().toLowerCase()) + "'";
	}

	private String greaterEqualToSql(String databaseColumn, Date value)
	{
		return databaseColumn + " >= '" + value.toString() + "'";
	}

	private String greaterToSql(String column, String value)
	{
		return "lower( " + column + " ) > '" + StringEscape.escapeSql(value.trim().toLowerCase()) + "'";
	}

	private String greaterToSql(String databaseColumn, Date value)
	{
		return databaseColumn + " > '" + value.toString() + "'";
	}

	protected String simpleMatch(String column, String value)
	{
		// The whole converted pattern is lowercased, and ESCAPE '\' names the backslash that
		// convertSimpleMatchValue puts before literal _, %, [, ] and backslash.
		return "lower( " + column + " ) like '" + convertSimpleMatchValue(value).toLowerCase() + "' ESCAPE '\\'";
	}

	protected String convertSimpleMatchValue(String value)
	{
		StringBuffer result = new StringBuffer(100);
		// Trace for ab*c?: the tokens ab, *, c, ? map to ab%c_.
		List<String> tokens = Operator.tokenizeSimpleMatch(value);
		for (String token : tokens)
		{
			if (token.equals("*"))
			{
				// "*" means "0 or more characters"
				result.append("%");
			}
			else if (token.equals("?"))
			{
				// "?" means "any single character"
				result.append("_");
			}
			else
			{
				// escape SQL special characters
				token = Operator.unescapeForSimpleMatch(token);
				// Order matters: simple-match escapes are removed first so \* becomes a literal *,
				// then LIKE specials get the backslash from the ESCAPE clause, and only then is
				// the text escaped for the quoted literal.
				token = StringEscape.escapeCharacters(token, "_%[]\\", '\\');
				token = StringEscape.escapeSql(token);
				result.append(token);
			}
		}
		return result.toString().trim();
	}

	private String exactlyInToSql(String column, String value)
	{
		// Here neither column nor words are lowercased; the words come from a HashSet, so repeats
		// drop and order is not fixed: words a and b give col IN ('a', 'b' ).
		Set<String> words = Operator.splitOperand(value);
		StringBuffer result = new StringBuffer();
		result.append(column);
		result.append(" IN (");
		for (Iterator<String> iter = words.iterator(); iter.hasNext();)
		{
			String word = iter.next();
			result.append("'");
			result.append(StringEscape.escapeSql(word));
			result.append("'");
			if (iter.hasNext())
			{
				result.append(", ");
			}
		}
		result.append(" )");
		return result.toString();
	}
}
