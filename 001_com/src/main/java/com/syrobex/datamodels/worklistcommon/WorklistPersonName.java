/*
 * Holds a person's first, middle and last name. It parses "Last, First Middle" strings into that
 * form and formats names back the same way, optionally reducing the middle name to an initial.
 * equals and hashCode cover all three parts, and each part may be null.
 */
package com.syrobex.datamodels.worklistcommon;

import StringUtilities.StringCheck;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorklistPersonName
{
	private final String mFirstName;
	private final String mMiddleName;
	private final String mLastName;

	/**
	 * The two-name form stores an empty middle name, which formatFullName treats as absent.
	 */
	public WorklistPersonName(String firstName, String lastName)
	{
		this(firstName, "", lastName);
	}

	public WorklistPersonName(String firstName, String middleName, String lastName)
	{
		mFirstName = firstName;
		mMiddleName = middleName;
		mLastName = lastName;
	}

	public String getFirstName()
	{
		return mFirstName;
	}

	public String getLastName()
	{
		return mLastName;
	}

	public String getMiddleName()
	{
		return mMiddleName;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mFirstName == null) ? 0 : mFirstName.hashCode());
		result = prime * result + ((mLastName == null) ? 0 : mLastName.hashCode());
		result = prime * result + ((mMiddleName == null) ? 0 : mMiddleName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WorklistPersonName other = (WorklistPersonName)obj;
		if (mFirstName == null) {
			if (other.mFirstName != null)
			{
				return false;
			}
		} else if (!mFirstName.equals(other.mFirstName))
		{
			return false;
		}
		if (mLastName == null) {
			if (other.mLastName != null)
			{
				return false;
			}
		} else if (!mLastName.equals(other.mLastName))
		{
			return false;
		}
		if (mMiddleName == null) {
			if (other.mMiddleName != null)
			{
				return false;
			}
		} else if (!mMiddleName.equals(other.mMiddleName))
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return getFullName();
	}
	
	public String getFullName()
	{
		return formatFullName(mFirstName, mMiddleName, mLastName, false);
	}

	public String getFullNameWithMiddleInitial()
	{
		return formatFullName(mFirstName, mMiddleName, mLastName, true);
	}

	/**
	 * Example: "Smith, John Q" gives last "Smith", first "John" and middle "Q", while "Doe, Jane"
	 * leaves the middle name empty. Text with no comma, or with more than two words after the
	 * comma, fails the full match and becomes the first name with an empty last name.
	 */
	public static WorklistPersonName createPersonName(String fullName)
	{
		// The greedy first group runs up to the last comma in the string.
		Pattern pattern = Pattern.compile("^(.*),\\s*([^\\s]*)\\s*([^\\s]*)");
		Matcher matcher = pattern.matcher(fullName);
		if (!matcher.matches())
		{
			return new WorklistPersonName(fullName, "");
		} else
		{
			return new WorklistPersonName(matcher.group(2).trim(), matcher.group(3).trim(), matcher.group(1).trim());
		}
	}

	/**
	 * Blank parts are dropped and the rest are trimmed. With abbreviation, ("John", "Quincy",
	 * "Smith") gives "Smith, John Q". With only a last name the result is "Smith, " and keeps the
	 * separator; with no last name it is "John Quincy".
	 */
	public static String formatFullName(String firstName, String middleName, String lastName, boolean abbreviateMiddleName)
	{
		String safeLastName = StringCheck.isStringBlank(lastName) ? "" : lastName.trim();
		String safeFirstName = StringCheck.isStringBlank(firstName) ? "" : firstName.trim();
		String safeMiddleName = StringCheck.isStringBlank(middleName) ? "" : middleName.trim();

		StringBuilder name = new StringBuilder();

		if (safeLastName.length() > 0)
		{
			name.append(safeLastName).append(", ");
		}

		if (safeFirstName.length() > 0)
		{
			name.append(safeFirstName);
		}

		if (safeMiddleName.length() > 0)
		{

			if (safeFirstName.length() > 0)
			{
				name.append(" ");
			}

			if (abbreviateMiddleName)
			{
				name.append(safeMiddleName.charAt(0));
			}
			else
			{
				name.append(safeMiddleName);
			}
		}

		return name.toString();
	}

}
