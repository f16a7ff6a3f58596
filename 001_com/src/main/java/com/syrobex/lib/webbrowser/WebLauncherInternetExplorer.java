/*
 * Drives a separate IE instance over COM to show pages, either by plain navigation or by posting
 * form data. The instance is created lazily by getWebBrowserApp, or eagerly by isAvailable, and
 * kept in mInternetExplorer; every read or write of that field happens under
 * mInternetExplorerLock. A private adapter is attached to each new instance, so that when IE quits
 * the field is cleared and the next call creates a fresh instance. close detaches that adapter,
 * quits IE and forgets the instance.
 */
package com.syrobex.lib.webbrowser;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.webbrowser.ie.IeBrowserEventAdapter;
import com.syrobex.lib.webbrowser.ie.ezjcom.IWebBrowserApp;
import com.syrobex.lib.webbrowser.ie.ezjcom.InternetExplorer;

import ezjcom.JComException;
import ezjcom.JComVariant;

import java.net.URL;

/**
 * An implementation that uses IE to launch the web browser.
 *
 */
public class WebLauncherInternetExplorer implements WebLauncher
{

    final Object mInternetExplorerLock = new Object();
    InternetExplorer mInternetExplorer;
    /**
     * Kept in a field so that close can detach the same adapter that createInternetExplorer
     * attached.
     */
    private final IeBrowserEventAdapter mPrivateBrowserEventAdapter; // so it can be removed
    /**
     * Null until setBrowserListener runs, and null again after a successful removeBrowserListener.
     */
    private IeBrowserEventAdapter mIeBrowserEventAdapter; // adapter for the external listener

    public WebLauncherInternetExplorer()
    {
        mPrivateBrowserEventAdapter = new IeBrowserEventAdapter( new BrowserListener()
        {
            @Override
            public void quit()
            {
                // Runs from IE's quit event, so the field is cleared under the lock, where
                // getWebBrowserApp and close also touch it.
                synchronized ( mInternetExplorerLock )
                {
                    mInternetExplorer = null;
                }
            }

            @Override
            public void navigatedUrl( final String url )
            {
            }

            @Override
            public void documentComplete()
            {
            }
        } );
    }

    @Override
    public void setBrowserListener( final BrowserListener browserListener )
    {
        try
        {
            // getWebBrowserApp starts IE if no instance exists, so attaching a listener can launch
            // a browser. A second call overwrites the field, and only the latest adapter can be
            // removed later.
            mIeBrowserEventAdapter = new IeBrowserEventAdapter( browserListener );
            getWebBrowserApp()._JComAddEventListener( mIeBrowserEventAdapter );
        }
        catch ( Throwable e )
        {
            DebugManager.getDefault().printException( "Could not create IeBrowserEventAdapter.", e );
        }
    }

    @Override
    public void removeBrowserListener()
    {
        if ( mIeBrowserEventAdapter == null )
        {
            return;
        }

        try
        {
            // Only an existing instance is used here; this method never creates IE just to remove
            // a listener.
            IWebBrowserApp app = null;
            synchronized ( mInternetExplorerLock )
            {
                if ( mInternetExplorer != null )
                {
                    app = mInternetExplorer.getIWebBrowserApp();
                }
            }

            // If IE has quit or was closed, the method returns and mIeBrowserEventAdapter stays
            // set.
            if ( app == null )
            {
                return;
            }

            app._JComRemoveEventListener( mIeBrowserEventAdapter );
            mIeBrowserEventAdapter = null;
        }
        catch ( Throwable e )
        {
            DebugManager.getDefault().printException( "Could not remove IeBrowserEventAdapter.", e );
        }
    }

    @Override
    public boolean isAvailable()
    {
        try
        {
            synchronized ( mInternetExplorerLock )
            {
                // Availability is tested by actually creating an IE instance. That instance
                // replaces the field's current value and is used by later calls.
                mInternetExplorer = createInternetExplorer();
            }
            return true;
        }
        catch ( Throwable e )
        {
            DebugManager.getDefault().printException( "Could not create WebLauncherInternetExplorer.", e );
            return false;
        }
    }

    @Override
    public void post( final URL url, final String postData )
    {
        if ( url == null )
        {
            throw new IllegalArgumentException( "Cannot post to null URL." );
        }

        try
        {
            IWebBrowserApp webBrowserApp = getWebBrowserApp();

            // postData is encoded as ASCII bytes. A null postData throws here, and that is logged
            // like any other failure.
            byte[] data = postData.getBytes( "ASCII" );
            JComVariant postDataVariant = new JComVariant( data );
            JComVariant postHeaderVariant = new JComVariant( POST_HEADER );
            // The two empty variants leave the flags and target-frame arguments unset; the body
            // and the header follow them.
            webBrowserApp.Navigate( url.toString(), new JComVariant(), new JComVariant(), postDataVariant, postHeaderVariant );
            webBrowserApp.setVisible( true );

        }
        catch ( Exception e )
        {
            DebugManager.getDefault().printException( "Could not post.", e );
        }

    }


    @Override
    public void navigate( final URL url )
    {
        if ( url == null )
        {
            throw new IllegalArgumentException( "Cannot navigate to null URL." );
        }

        try
        {
            IWebBrowserApp webBrowserApp = getWebBrowserApp();

            webBrowserApp.Navigate( url.toString() );
            webBrowserApp.setVisible( true );

        }
        catch ( Exception e )
        {
            DebugManager.getDefault().printException( "Could not navigate.", e );
        }
    }

    @Override
    public boolean isVisible()
    {
        try
        {
            // Because getWebBrowserApp creates IE when none exists, asking for visibility can
            // start an instance. Any failure is reported as false without logging.
            return getWebBrowserApp().getVisible();
        }
        catch ( Exception e )
        {
            return false;
        }
    }

    @Override
    public void setVisible( final boolean visible )
    {
        try
        {
            getWebBrowserApp().setVisible( visible );
        }
        catch ( Exception e )
        {
            DebugManager.getDefault().printException( "Could not set visible.", e );
        }
    }

    @Override
    public synchronized boolean close()
    {
        try
        {
            IWebBrowserApp app = null;
            synchronized ( mInternetExplorerLock )
            {
                if ( mInternetExplorer != null )
                {
                    app = mInternetExplorer.getIWebBrowserApp();
                }

                // The field is cleared before Quit is attempted, so the next use starts a new
                // instance even if quitting fails.
                mInternetExplorer = null;
            }

            if ( app == null )
            {
                return true;
            }

            // The private adapter is detached before Quit, so IE's quit event from this close does
            // not reach it.
            app._JComRemoveEventListener( mPrivateBrowserEventAdapter );

            app.Quit();

            return true;
        }
        catch ( Exception e )
        {
            // Failures are logged as a warning with only the message, not the stack trace, and
            // close returns false.
            DebugManager.getDefault().printWarning( "Could not close IE. It might have been manually closed: " + e.getMessage() );
            return false;
        }
    }

    private IWebBrowserApp getWebBrowserApp() throws JComException
    {
        synchronized ( mInternetExplorerLock )
        {
            // Creates IE on first use, or again after the quit listener or close has cleared the
            // field.
            if ( mInternetExplorer == null )
            {
                mInternetExplorer = createInternetExplorer();
            }

            return mInternetExplorer.getIWebBrowserApp();
        }
    }

    /**
     * Creates a new IE instance and registers the private event adapter on it.
     */
    private InternetExplorer createInternetExplorer() throws JComException
    {
        final InternetExplorer internetExplorer = new InternetExplorer();

        IWebBrowserApp app = internetExplorer.getIWebBrowserApp();

        // Each instance gets the private adapter, so a quit from the user resets
        // mInternetExplorer.
        app._JComAddEventListener( mPrivateBrowserEventAdapter );

        return internetExplorer;
    }

    public String toString()
    {
        return "WebLauncherInternetExplorer";
    }


}
