/*
 * Version object built from one fixed library version tag; the constructor throws VersionException
 * when PatternVersion's constructor does, and main2 prints the result.
 */
package Viewer.Gui.Upgrade;

public class LibraryVersion extends PatternVersion
{
	private static final String LIBRARY_VERSION = "CLINICAL_VIEWER_LIBRARY-VER-3-77-1-P1";
	
	public LibraryVersion() throws VersionException
	{
		super(LIBRARY_VERSION);
	}
	
	public static void main2(String[] args)
	{
		try
		{
			Version clinicalViewerLibrary = new LibraryVersion();
			System.out.println("Version " + clinicalViewerLibrary.toString());
		}
		catch (VersionException e)
		{
			e.printStackTrace();
		}
	}
}
