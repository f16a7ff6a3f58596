/*
 * Opens URLs in the system's default browser through java.awt.Desktop. Only navigate and
 * isAvailable do work. The visibility, close and listener methods return false or do nothing.
 */
package com.syrobex.lib.webbrowser;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Desktop;
import java.net.URL;

public class WebLauncherDesktop implements WebLauncher
{

    @Override
    public void post( final URL url, final String postData )
    {
    }

    @Override
    public void navigate( final URL url )
    {
        // Any failure is logged rather than thrown, so the caller gets no signal. This includes a
        // desktop that does not support browsing and a URL that cannot be converted to a URI.
        try
        {
            Desktop.getDesktop().browse( url.toURI() );
        }
        catch ( Exception e )
        {
            DebugManager.getDefault().printException( "Failed to launch browser", e );
        }
    }


    @Override
    public boolean isAvailable()
    {
        // Only checks that the Desktop API is supported on this platform, not that a browse action
        // is.
        return Desktop.isDesktopSupported();
    }

    @Override
    public boolean isVisible()
    {
        return false;
    }

    @Override
    public void setVisible( final boolean visible )
    {
    }

    @Override
    public boolean close()
    {
        return false;
    }

    @Override
    public void setBrowserListener( final BrowserListener browserListener )
    {
    }

    @Override
    public void removeBrowserListener()
    {
    }

    @Override
    public String toString()
    {
        return "DesktopWebLauncher";
    }

}
