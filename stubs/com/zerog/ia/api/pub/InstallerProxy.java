// Stand-in for the installer host's API (InstallAnywhere custom code), not served: only the members
// that 004_com calls. What an action or rule is handed on install: the installer's variables, which
// substitute() puts in place of $NAME$ ($/$ is the file separator), and its CustomError service.
package com.zerog.ia.api.pub;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstallerProxy
{
	private final Map<String, Object> mVariables = new HashMap<String, Object>();
	private final KeptCustomError mCustomError = new KeptCustomError();

	public InstallerProxy()
	{
		mVariables.put("/", File.separator);
	}

	public void setVariable(String inName, Object inValue)
	{
		mVariables.put(inName, inValue);
	}

	public Object getVariable(String inName)
	{
		return mVariables.get(inName);
	}

	/** Replaces each $NAME$ whose NAME is a variable by its value; the rest stays as written. */
	public String substitute(String inText)
	{
		StringBuilder result = new StringBuilder();
		int pos = 0;
		while (pos < inText.length())
		{
			int start = inText.indexOf('$', pos);
			int end = start < 0 ? -1 : inText.indexOf('$', start + 1);
			if (end < 0)
			{
				result.append(inText.substring(pos));
				break;
			}
			result.append(inText, pos, start);
			Object value = mVariables.get(inText.substring(start + 1, end));
			if (value != null)
			{
				result.append(value);
				pos = end + 1;
			}
			else
			{
				result.append(inText, start, end);
				pos = end;
			}
		}
		return result.toString();
	}

	/** The host's services by type: only CustomError is served. */
	public Object getService(Class inType)
	{
		return inType == CustomError.class ? mCustomError : null;
	}

	/** What the actions logged through CustomError, one entry per log() call. */
	public List<String> getLoggedEntries()
	{
		return mCustomError.mEntries;
	}

	private static class KeptCustomError implements CustomError
	{
		private final List<String> mEntries = new ArrayList<String>();
		private final List<String> mPending = new ArrayList<String>();
		private String mDescription = "";

		public void setLogDescription(String inDescription)
		{
			mDescription = inDescription;
		}

		public void setRemedialText(String inText)
		{
			mPending.add("remedy: " + inText);
		}

		public void appendError(String inMessage, int inCode)
		{
			mPending.add("error " + inCode + ": " + inMessage);
		}

		public void appendMessage(String inMessage)
		{
			mPending.add(inMessage);
		}

		public void log()
		{
			mEntries.add(mDescription + (mPending.isEmpty() ? "" : " " + mPending));
			mPending.clear();
		}
	}
}
