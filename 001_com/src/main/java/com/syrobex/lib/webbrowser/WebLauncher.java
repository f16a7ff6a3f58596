/*
 * Opens pages in a browser outside the application, either by plain navigation or by a form post,
 * and adds visibility control, closing and a single listener slot. NULL_WEB_LAUNCHER is a shared
 * implementation that does nothing. It reports itself unavailable and not visible, and returns
 * false from close.
 */
package com.syrobex.lib.webbrowser;

import java.net.URL;

public interface WebLauncher
{

    /**
     * Header text sent along with post data, declaring a form-urlencoded body. The trailing CRLF
     * ends the header line.
     */
    final String POST_HEADER = "Content-Type: application/x-www-form-urlencoded\r\n";

    final WebLauncher NULL_WEB_LAUNCHER = new WebLauncher()
    {

        @Override
        public void post( final URL url, final String postData )
        {
        }

        @Override
        public void navigate( final URL url )
        {
        }


        @Override
        public boolean isAvailable()
        {
            return false;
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

        public String toString()
        {
            return "NullWebLauncher";
        }

    };


    void post( URL url, String postData );

    void navigate( URL url );

    boolean isAvailable();

    boolean isVisible();

    void setVisible( boolean visible );

    boolean close();

    void setBrowserListener( BrowserListener browserListener );

    void removeBrowserListener();

}
