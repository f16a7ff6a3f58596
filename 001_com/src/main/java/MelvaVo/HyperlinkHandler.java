/*
 * Handles hyperlink clicks in a JEditorPane and ignores hover events. Frame-targeted links go to
 * the HTML document's frame handling, links with no resolvable URL are treated as in-page anchors,
 * and file URLs replace the shown page. Links with any other protocol are ignored, and any error
 * is logged rather than passed on to Swing.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;

import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

class HyperlinkHandler implements HyperlinkListener
{
    public void hyperlinkUpdate(HyperlinkEvent event)
    {
        if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
            return;

        JEditorPane displayDocument = (JEditorPane)event.getSource();

        if (event instanceof HTMLFrameHyperlinkEvent)
        {
            HTMLFrameHyperlinkEvent linkEvent = (HTMLFrameHyperlinkEvent)event;
            ((HTMLDocument)displayDocument.getDocument()).
                processHTMLFrameHyperlinkEvent(linkEvent);
            return;
        }

        try
        {
            URL url = event.getURL();
            
            // A null URL means the pane could not resolve the href, so the raw description is used
            // instead; for example, "#intro" scrolls to the anchor named intro.
            if (null == url)
                scrollToAnchor(displayDocument, event.getDescription());
            else if (url.getProtocol().equals("file"))
                displayDocument.setPage(event.getURL());
        }
        catch (Throwable t)
        {
            DebugManager.getDefault().printException("Unable to handle event" + event ,t);
        }
    }

    
    /**
     * Scrolls to the anchor named by a "#" description; does nothing if
     * the anchor name is empty.
     */
    private static void scrollToAnchor(JEditorPane displayDocument, String description)
    {
        if ( !description.startsWith("#") )
            return;

        String anchorString = description.substring(1);
        // A bare "#" leaves an empty name, which is skipped.
        if ( anchorString.length() > 0 )
            displayDocument.scrollToReference(anchorString);
    }
}
