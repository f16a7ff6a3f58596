package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.ImmutableCollection;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts values from lines of text using regular expressions
 */
public class ValueExtractor
{
	/**
	 * Extracts values from lines with an optional header: once the header matches, the next
	 * mSkipLines lines are skipped and the lines after that are tested against the body pattern.
	 * State is kept across calls until reset().
	 */
	protected final Pattern mPattern;
	private final Pattern mHeader;
	private final int mSkipLines;

	private int mSkippedLines = 0;
	protected Matcher mMatcher;
	private Matcher mHeaderMatcher = null;			// matcher for section header
	private EvalResult mStatus = EvalResult.NOT_EVALUATED;

	public ValueExtractor(Pattern pattern)
	{
		mHeader = null;
		mPattern = pattern;
		mSkipLines = 0;
	}

	public ValueExtractor(Pattern headerPattern, Pattern bodyPattern, int skipLines)
	{
		mHeader = headerPattern;
		mPattern = bodyPattern;
		mSkipLines = skipLines;
	}

	public ValueExtractor(String pattern)
	{
		this(Pattern.compile(pattern));
	}

	public ValueExtractor(Pattern headerPattern, Pattern bodyPattern)
	{
		this(headerPattern, bodyPattern, 0);
	}

	public ValueExtractor(String headerPattern, String bodyPattern)
	{
		this(Pattern.compile(headerPattern), Pattern.compile(bodyPattern));
	}

	public ValueExtractor(String headerPattern, String bodyPattern, int skipLines)
	{
		this(Pattern.compile(headerPattern), Pattern.compile(bodyPattern), skipLines);
	}

	/**
	 * Get the value representing by the class
	 * 
	 * @return the value
	 */
	public String getValue()
	{
		return mMatcher.group(0);
	}

	/**
	 * Get the value located at index
	 * 
	 * @param index
	 * @return the value
	 */
	public String getValue(int index)
	{
		return mMatcher.group(index);
	}

	/**
	 * Returns the current status
	 * 
	 * @return the status
	 */
	public EvalResult getStatus()
	{
		return mStatus;
	}

	/**
	 * Determine if the value has been found already
	 * 
	 * @return true is yes, false otherwise.
	 */
	public boolean valueFound()
	{
		return mStatus == EvalResult.FOUND;
	}

	public void reset()
	{
		mHeaderMatcher = null;
		mStatus = EvalResult.NOT_EVALUATED;
		mMatcher = null;
		mSkippedLines = 0;
	}

	/**
	 * Evaluate value
	 * 
	 * @param value
	 * @return the result of testing the new value
	 */
	public EvalResult evaluate(String value)
	{
		assert value != null;
		EvalResult result;
		if (mHeader != null && mHeaderMatcher == null) {
			mHeaderMatcher = mHeader.matcher(value);
			if (mHeaderMatcher.find()) {
				result = EvalResult.NOT_DONE;
			}
			else {
				// Clearing the matcher keeps the extractor looking for its header on the next
				// line.
				mHeaderMatcher = null;
				result = EvalResult.NOT_FOUND;
			}
		}
		else {
			mSkippedLines++;
			if (mSkippedLines <= mSkipLines) {
				result = EvalResult.NOT_DONE;
			}
			else {
				mMatcher = mPattern.matcher(value);
				mStatus = mMatcher.find() ? EvalResult.FOUND : EvalResult.NOT_FOUND;
				result = mStatus;
			}
		}
		return result;
	}

	/**
	 * Get the first ValueExtractor of a specified type
	 * 
	 * @param values
	 * @param value
	 * @return the first ValueExtractor or null if not found
	 */
	public static Object getFeature(Collection values, Class<?> value)
	{
		return getFeature(values.iterator(), value);
	}

	/**
	 * Get the first ValueExtractor of a specified type
	 * 
	 * @param iter
	 * @param value
	 * @return the first ValueExtractor or null if not found
	 */
	public static Object getFeature(Iterator iter, Class<?> value)
	{
		while (iter.hasNext()) {
			ValueExtractor candidate = (ValueExtractor) iter.next();
			// The class must match exactly; subclasses of the given type are not returned.
			if (candidate.getClass().equals(value))
				return candidate;
		}

		return null;
	}

	/**
	 * Match the string against a member of the list of ValueExtractors that has not already found a value and is successful
	 * with the string.
	 * 
	 * @param value
	 * @param list
	 * @return the first match or null
	 */
	public static ValueExtractor match(String value, ImmutableCollection list)
	{
		Iterator<ValueExtractor> iter = list.iterator();
		EvalResult result;
		ValueExtractor candidate;

		while (iter.hasNext()) {
			candidate = iter.next();
			if (candidate.getStatus() == EvalResult.FOUND)
				continue;

			result = candidate.evaluate(value);
			if (result == EvalResult.NOT_DONE || result == EvalResult.FOUND)
				return candidate;
		}

		return null;
	}

	/**
	 * Resets every extractor, then returns those that reached FOUND, one entry per matching line.
	 * Read errors are printed and end parsing early, returning whatever was found so far.
	 */
	public static Vector parse(Reader file, ImmutableCollection list)
	{
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			ValueExtractor candidate = (ValueExtractor) iter.next();
			candidate.reset();
		}

		Vector found = new Vector();
		BufferedReader line;
		try {
			line = new BufferedReader(file);
			String currentline = line.readLine();
			while (currentline != null) {
				DebugUtilities.printDebug(currentline);
				ValueExtractor potentialMatch = match(currentline, list);
				if (potentialMatch != null && potentialMatch.getStatus() == EvalResult.FOUND) {
					found.add(potentialMatch);
				}
				currentline = line.readLine();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return found;
	}

	public enum EvalResult
	{
		/** Not evaluated yet */
		NOT_EVALUATED,
		/** evaluated and result unacceptable */
		NOT_FOUND,
		/** evaluated and result found */
		FOUND,
		/** evaluated and result acceptable, but not done */
		NOT_DONE;
	}
}
