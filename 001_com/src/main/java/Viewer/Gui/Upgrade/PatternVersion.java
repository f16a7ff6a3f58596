package Viewer.Gui.Upgrade;

/**
 * A version in the release form, such as 4-9-1-P153, 1-4-2-P1-B5 or
 * CLINICAL_VIEWER_LIBRARY-VER-3-77-1-P1: any upper-case name parts before the numbers are
 * skipped.
 */
public class PatternVersion extends Version
{
	private static final String VERSION_PATTERN = "^(?:[A-Z_]+-)*(\\d+)-(\\d+)-(\\d+)-P(\\d+)(?:-B(\\d+))?[-_]?(.*)$";

	public PatternVersion(String string) throws VersionException
	{
		super(string, VERSION_PATTERN, true);
	}
}
