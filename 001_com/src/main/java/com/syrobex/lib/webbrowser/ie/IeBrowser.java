/*
 * Embeds IE's WebBrowser control in an ActiveX container that serves as the AWT component, and
 * implements Browser by forwarding each command to the control's IWebBrowser2 interface. The
 * constructor places the control in the container and attaches an event adapter. Of its events,
 * only completed navigations are passed on, through EventQueueUtilities, to every registered
 * BrowserListener. Each command wraps a JComException in a BrowserException, and dispose detaches
 * the adapter and drops all listeners.
 */
package com.syrobex.lib.webbrowser.ie;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.webbrowser.Browser;
import com.syrobex.lib.webbrowser.BrowserException;
import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.lib.webbrowser.ie.ezjcom.WebBrowser;

import ezjcom.JComActiveXContainer;
import ezjcom.JComException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IeBrowser implements Browser
{
    /**
     * Raw list of BrowserListener that allows duplicates. A listener added twice is notified
     * twice, and one remove drops only one entry.
     */
    final List mListeners = new ArrayList(); // BrowserListener

    private final WebBrowser mBrowser = new WebBrowser();
    private final JComActiveXContainer mActivexContainer = new JComActiveXContainer();
    private IeBrowserEventAdapter mIeBrowserEventAdapter;

    /**
     * Package-private; IeBrowserFactory wraps the JComException thrown here in a BrowserException.
     */
    IeBrowser() throws JComException
    {
        mActivexContainer.setActiveX( mBrowser );
        mIeBrowserEventAdapter = createIeBrowserEventAdapter();
        mBrowser.addJComEventListener( mIeBrowserEventAdapter );
    }

    private IeBrowserEventAdapter createIeBrowserEventAdapter()
    {
        // Quit and documentComplete events are dropped; only navigatedUrl reaches the public
        // listeners.
        return new IeBrowserEventAdapter( new BrowserListener()
        {
            @Override
            public void navigatedUrl( final String url )
            {
                notifyNavigatedURL( url );
            }

            @Override
            public void quit()
            {
                // ignore
            }

            @Override
            public void documentComplete()
            {
                // ignore
            }
        } );
    }

    final void notifyNavigatedURL( final String url )
    {
        // callback could be in different thread.
        EventQueueUtilities.invokeNowOrLater( new Runnable()
        {
            public void run()
            {
                // Working on a copy lets a listener add or remove listeners during notification
                // without a ConcurrentModificationException.
                for ( Iterator iterator = new ArrayList( mListeners ).iterator(); iterator.hasNext(); ) // iterate over a copy of the list
                {
                    BrowserListener listener = (BrowserListener)iterator.next();
                    listener.navigatedUrl( url );
                }
            }
        } );
    }

    public void dispose()
    {
        try
        {
            // Clearing happens inside the same try, so if detaching the adapter throws, the
            // listeners stay registered.
            mBrowser.removeJComEventListener( mIeBrowserEventAdapter );
            mListeners.clear();
        }
        catch ( Exception e )
        {
            DebugManager.getDefault().printException( "Error disposing IeBrowser", e );
        }
    }


    public Component getComponent()
    {
        return mActivexContainer;
    }

    public void addBrowserListener( final BrowserListener listener )
    {
        mListeners.add( listener );
    }

    public void removeBrowserListener( final BrowserListener listener )
    {
        mListeners.remove( listener );
    }

    public void back() throws BrowserException
    {
        try
        {
            // Each command fetches IWebBrowser2 afresh and converts only JComException. Runtime
            // exceptions pass through unchanged.
            mBrowser.getIWebBrowser2().GoBack();
        }
        catch ( JComException e )
        {
            throw new BrowserException( e );
        }
    }

    public void forward() throws BrowserException
    {
        try
        {
            mBrowser.getIWebBrowser2().GoForward();
        }
        catch ( JComException e )
        {
            throw new BrowserException( e );
        }
    }

    public void refresh() throws BrowserException
    {
        try
        {
            mBrowser.getIWebBrowser2().Refresh();
        }
        catch ( JComException e )
        {
            throw new BrowserException( e );
        }
    }

    public void setURL( final String url ) throws BrowserException
    {
        try
        {
            // The string goes to Navigate exactly as given; nothing here checks it for null or
            // valid syntax.
            mBrowser.getIWebBrowser2().Navigate( url );
        }
        catch ( JComException e )
        {
            throw new BrowserException( e );
        }
    }

    public void stop() throws BrowserException
    {
        try
        {
            mBrowser.getIWebBrowser2().Stop();
        }
        catch ( JComException e )
        {
            throw new BrowserException( e );
        }
    }
}
