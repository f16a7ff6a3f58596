package Viewer.Session;

import Viewer.Util.Log;

import java.net.URL;
import java.security.CodeSource;

/**
 * Finds where the viewer itself was loaded from, the server URL of a standalone session.
 */
public final class ViewerJarLocator
{
    private ViewerJarLocator()
    {
    }

    /**
     * The jar or class directory holding the viewer's classes, or null when the class loader does
     * not tell.
     */
    public static URL getViewerJarUrl()
    {
        try
        {
            CodeSource source = ViewerJarLocator.class.getProtectionDomain().getCodeSource();
            return source == null ? null : source.getLocation();
        }
        catch (SecurityException e)
        {
            Log.exception("Unable to locate the viewer jar", e);
            return null;
        }
    }
}
