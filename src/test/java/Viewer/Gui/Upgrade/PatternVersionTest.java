/*
 * Checks that PatternVersion parses dash-separated names into major, minor, revision and patch
 * numbers, orders and matches versions by those numbers, and rejects dotted text.
 */
package Viewer.Gui.Upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PatternVersionTest
{
	@Test
	public void aNamedVersionParsesIntoItsNumbers() throws VersionException
	{
		// The text prefix is not part of the numbers but is kept whole in toString; the numbers
		// are 3, 77, 1 and patch 15.
		Version version = new PatternVersion("CLINICAL_VIEWER_LIBRARY-VER-3-77-1-P15");
		assertEquals(3, version.getMajor());
		assertEquals(77, version.getMinor());
		assertEquals(1, version.getRevision());
		assertEquals(15, version.getPatch());
		assertEquals("CLINICAL_VIEWER_LIBRARY-VER-3-77-1-P15", version.toString());
	}

	@Test
	public void versionsOrderByTheirNumbersNotTheirText() throws VersionException
	{
		// Minor 9 is compared with 10 as numbers, so 4-9-1 sorts first even though "9" comes after
		// "1" as text.
		assertTrue(new PatternVersion("4-9-1-P153").compareTo(new PatternVersion("4-10-0-P1")) < 0);
		// A trailing "-B5" makes the version sort after the same version without it.
		assertTrue(new PatternVersion("1-4-2-P1-B5").compareTo(new PatternVersion("1-4-2-P1")) > 0);
		// isSameVersion ignores the "PACS-" prefix; a different patch number makes the versions
		// differ.
		assertTrue(new PatternVersion("PACS-4-9-1-P153").isSameVersion(new PatternVersion("4-9-1-P153")));
		assertFalse(new PatternVersion("4-9-1-P153").isSameVersion(new PatternVersion("4-9-1-P154")));
	}

	@Test(expected = VersionException.class)
	public void aDottedVersionIsRejected() throws VersionException
	{
		new PatternVersion("4.9.1");
	}
}
