/*
 * Copies the server URL, username and password from a launcher bookmark into the initialisation
 * parameters.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.viewer.launcher.Bookmark;

public class LaunchDispatcher
{
    /**
     * Forward the information to the options class.
     */
    public static void dispatch( Bookmark bookmark, InitialisationParameters options )
    {
        options.setCredentials( bookmark.getServer().getUrl(), bookmark.getUsername(), bookmark.getPassword() );
    }

}
