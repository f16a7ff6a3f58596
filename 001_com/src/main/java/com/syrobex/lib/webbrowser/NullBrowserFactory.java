/*
 * Supplies a placeholder Browser whose navigation and listener calls do nothing and whose
 * component is a panel that just paints the word "Browser" centred. One shared factory instance is
 * created eagerly and returned from getInstance. Each createBrowser call builds a fresh
 * NullBrowser, and because listeners are never stored, they never receive events.
 */
package com.syrobex.lib.webbrowser;

import GuiUtilities.Util.GuiUtilities;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPanel;

public class NullBrowserFactory implements BrowserFactory
{

    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static NullBrowserFactory mInstance = new NullBrowserFactory();

    private NullBrowserFactory()
    {

    }

    public static BrowserFactory getInstance()
    {
        return mInstance;
    }

    public Browser createBrowser() throws BrowserException
    {
        return new NullBrowser();
    }


    static class NullBrowser implements Browser
    {

        public void addBrowserListener( BrowserListener listener )
        {
            // nothing
        }

        public void back() throws BrowserException
        {
            // nothing
        }

        public void dispose()
        {
            // nothing
        }

        public void forward() throws BrowserException
        {
            // nothing
        }

        /**
         * Each call returns a new panel rather than a cached one, so a caller that adds it to a
         * container should keep the instance it got.
         */
        public Component getComponent()
        {
            return new JPanel()
            {
                @Override
                protected void paintComponent( final Graphics graphics )
                {
                    // The background is painted first, then the label is drawn over it in the
                    // graphics' current font and colour, centred in the panel's current width and
                    // height.
                    super.paintComponent(graphics);
                    GuiUtilities.drawCenteredText("Browser", graphics.getFont(), graphics.getColor(), getWidth(), getHeight(), graphics);
                }
            };
        }

        public void refresh() throws BrowserException
        {
            // nothing
        }

        public void removeBrowserListener( BrowserListener listener )
        {
            // nothing  
        }

        public void setURL( String textField ) throws BrowserException
        {
            // nothing
        }

        public void stop() throws BrowserException
        {
            // nothing
        }

    }


}
