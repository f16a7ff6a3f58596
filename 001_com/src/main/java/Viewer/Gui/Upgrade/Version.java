package Viewer.Gui.Upgrade;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A release version such as 4-9-1-P153 or 1-4-2-P1-B5, parsed by a pattern whose groups are
 * major, minor, revision, patch (the P level), an optional build number and a suffix. Versions
 * order by those numbers in turn; a missing build counts as 0. The suffix takes part in equality
 * only when the subclass asks for it.
 */
public class Version implements Comparable
{
	private final String text;
	private final int major;
	private final int minor;
	private final int revision;
	private final int patch;
	private final int build;
	private final String suffix;
	private final boolean suffixSignificant;

	protected Version(String string, String pattern, boolean suffixSignificant) throws VersionException
	{
		if (string == null)
		{
			throw new VersionException("No version given");
		}
		Matcher matcher = Pattern.compile(pattern).matcher(string.trim());
		if (!matcher.matches())
		{
			throw new VersionException("Invalid version \"" + string + "\"");
		}
		this.text = string.trim();
		this.major = Integer.parseInt(matcher.group(1));
		this.minor = Integer.parseInt(matcher.group(2));
		this.revision = Integer.parseInt(matcher.group(3));
		this.patch = Integer.parseInt(matcher.group(4));
		this.build = matcher.group(5) == null ? 0 : Integer.parseInt(matcher.group(5));
		this.suffix = matcher.group(6) == null ? "" : matcher.group(6);
		this.suffixSignificant = suffixSignificant;
	}

	public int getMajor()
	{
		return major;
	}

	public int getMinor()
	{
		return minor;
	}

	public int getRevision()
	{
		return revision;
	}

	public int getPatch()
	{
		return patch;
	}

	public int getBuild()
	{
		return build;
	}

	public String getSuffix()
	{
		return suffix;
	}

	@Override
	public int compareTo(Object other)
	{
		Version version = (Version) other;
		int[] mine = { major, minor, revision, patch, build };
		int[] theirs = { version.major, version.minor, version.revision, version.patch, version.build };
		for (int i = 0; i < mine.length; i++)
		{
			if (mine[i] != theirs[i])
			{
				return mine[i] < theirs[i] ? -1 : 1;
			}
		}
		return suffixSignificant ? suffix.compareTo(version.suffix) : 0;
	}

	public boolean isSameVersion(Version version)
	{
		return compareTo(version) == 0;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof Version && isSameVersion((Version) other);
	}

	@Override
	public int hashCode()
	{
		return ((major * 31 + minor) * 31 + revision) * 31 + patch;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
