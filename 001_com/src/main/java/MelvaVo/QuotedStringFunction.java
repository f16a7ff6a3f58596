/*
 * Maps a string to its label from ShortcutConflictDialog.getActionLabel, wrapped in double quotes,
 * as a Guava Function.
 */
package MelvaVo;

import com.google.common.base.Function;

final class QuotedStringFunction implements Function
{
    public String quote(final String text)
	{
		return "\"" + ShortcutConflictDialog.getActionLabel(text) + "\""; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Object apply(final Object obj)
	{
		return quote((String)obj);
	}
}
