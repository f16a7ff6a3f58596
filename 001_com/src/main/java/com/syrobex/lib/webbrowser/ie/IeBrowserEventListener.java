/*
 * Overrides the DWebBrowserEvents2 event methods with empty bodies, so a subclass such as
 * IeBrowserEventAdapter overrides only the events it needs and all the others are ignored.
 * Array-typed parameters (cancel flags, sizes, new-window objects) are by-reference slots that the
 * handler can write back to IE. No handler here writes to them, so IE keeps whatever values it
 * passed in for each event.
 */
package com.syrobex.lib.webbrowser.ie;

import com.syrobex.lib.webbrowser.ie.ezjcom.DWebBrowserEvents2;

import ezjcom.JComObject;
import ezjcom.JComVariant;

/**
 * DWebBrowserEvents2 listener with empty handlers.
 */
public class IeBrowserEventListener extends DWebBrowserEvents2
{
    /**
     * cancel is left as IE supplied it, so navigation goes ahead. postData and headers carry the
     * request body and header text when a page posts a form.
     */
    public void BeforeNavigate2( final JComObject dispatch,
                                 final JComVariant url,
                                 final JComVariant flags,
                                 final JComVariant targetFrameName,
                                 final JComVariant postData,
                                 final JComVariant headers,
                                 final boolean[] cancel )
    {
    }

    /**
     * cx and cy are one-element slots for the client-area size; they are left as IE supplied them.
     */
    public void ClientToHostWindow( final int[] cx, final int[] cy )
    {
    }

    public void CommandStateChange( final int command, final boolean enable )
    {
    }

    public void DocumentComplete( final JComObject dispatch,
                                  final JComVariant url )
    {
    }

    public void DownloadBegin()
    {
    }

    public void DownloadComplete()
    {
    }

    /**
     * Two FileDownload overloads exist, one with and one without the activeDocument flag, and
     * neither one touches cancel.
     */
    public void FileDownload( final boolean[] cancel )
    {
    }

    public void FileDownload( final boolean activeDocument,
                              final boolean[] cancel )
    {
    }

    /**
     * IeBrowserEventAdapter overrides this to report each completed navigation's URL.
     */
    public void NavigateComplete2( final JComObject dispatch,
                                   final JComVariant url )
    {
    }

    public void NavigateError( final JComObject dispatch,
                               final JComVariant url,
                               final JComVariant targetFrameName,
                               final JComVariant statusCode,
                               final boolean[] cancel )
    {
    }

    /**
     * dispatch is a slot where a handler could supply a window object for the new window. It is
     * left untouched here, as is cancel.
     */
    public void NewWindow2( final JComObject[] dispatch,
                            final boolean[] cancel )
    {
    }

    /**
     * Carries the same slots as NewWindow2 plus flags and two URL strings, and is ignored in the
     * same way.
     */
    public void NewWindow3( final JComObject[] dispatch,
                            final boolean[] cancel,
                            final int flags,
                            final String urlContext,
                            final String url )
    {
    }

    public void OnFullScreen( final boolean fullScreen )
    {
    }

    public void OnMenuBar( final boolean menuBar )
    {
    }

    /**
     * IeBrowserEventAdapter overrides this so quits reach BrowserListener.quit.
     */
    public void OnQuit()
    {
    }

    public void OnStatusBar( final boolean statusBar )
    {
    }

    public void OnTheaterMode( final boolean theaterMode )
    {
    }

    public void OnToolBar( final boolean toolBar )
    {
    }

    public void OnVisible( final boolean visible )
    {
    }

    public void PrintTemplateInstantiation( final JComObject dispatch )
    {
    }

    public void PrintTemplateTeardown( final JComObject dispatch )
    {
    }

    public void PrivacyImpactedStateChange( final boolean impacted )
    {
    }

    /**
     * progress is measured against progressMax, and both are ignored.
     */
    public void ProgressChange( final int progress, final int progressMax )
    {
    }

    public void PropertyChange( final String property )
    {
    }

    public void SetSecureLockIcon( final int secureLockIcon )
    {
    }

    public void StatusTextChange( final String text )
    {
    }

    public void TitleChange( final String title )
    {
    }

    public void UpdatePageStatus( final JComObject dispatch,
                                  final JComVariant page,
                                  final JComVariant done )
    {
    }

    /**
     * cancel is left as supplied, so the window close is not blocked.
     */
    public void WindowClosing( final boolean isChildWindow,
                               final boolean[] cancel )
    {
    }

    public void WindowSetHeight( final int height )
    {
    }

    public void WindowSetLeft( final int left )
    {
    }

    public void WindowSetResizable( final boolean resizable )
    {
    }

    public void WindowSetTop( final int top )
    {
    }

    public void WindowSetWidth( final int width )
    {
    }

    /**
     * cancel is left as supplied, and dispatch is ignored.
     */
    public void NewProcess( final int causeFlag,
                            final JComObject dispatch,
                            final boolean[] cancel )
    {
    }

    public void RedirectXDomainBlocked( final JComObject dispatch,
                                        final JComVariant startUrl,
                                        final JComVariant redirectUrl,
                                        final JComVariant frame,
                                        final JComVariant statusCode )
    {
    }

    public void SetPhishingFilterStatus( final int status )
    {
    }

    public void ThirdPartyUrlBlocked( final JComVariant url,
                                      final int flags )
    {
    }

    public void WindowStateChanged( final int flags, final int validFlagsMask )
    {
    }
}
