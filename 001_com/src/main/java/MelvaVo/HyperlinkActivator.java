/*
 * Recolors a hyperlink in an HTML text component while the pointer is over it, and opens the
 * link's URL when it is activated. hyperlinkUpdate sends ENTERED and EXITED events to recolorLink
 * with the hover or normal colour. It sends ACTIVATED events to an external launcher, and any
 * other event type falls through with no effect.
 */
package MelvaVo;

import com.syrobex.lib.process.UrlLauncher;

import java.awt.Color;
import java.io.IOException;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkEvent.EventType;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;

public final class HyperlinkActivator implements HyperlinkListener {

    private final Color normalColor;
    private final Color hoverColor;

    public HyperlinkActivator(Color normalColor, Color hoverColor) {
        this.normalColor = normalColor;
        this.hoverColor = hoverColor;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        EventType eventType = e.getEventType();
        if (EventType.ENTERED.equals(eventType)) {
            recolorLink(e, hoverColor);
        } else if (EventType.EXITED.equals(eventType)) {
            recolorLink(e, normalColor);
        } else if (EventType.ACTIVATED.equals(eventType)) {
            System.out.println("HyperlinkActivator: activated; launching " + e.getURL());
            try {
                new UrlLauncher(e.getURL(), "hyperlink-label", true).launch();
            } catch (IOException ioex) {
                // hyperlinkUpdate cannot declare checked exceptions, so a launch failure is
                // rethrown unchecked on the thread that delivered the event.
                throw new RuntimeException(ioex);
            }
        }
    }

    private void recolorLink(HyperlinkEvent e, Color color) {
        Element element = e.getSourceElement();
        // The element's attributes are copied in full because the replace flag below discards
        // whatever the run held before; copying them keeps the link's other attributes.
        MutableAttributeSet attribs = new SimpleAttributeSet(element.getAttributes());

        StyleConstants.setForeground(attribs, color);
        // Drops any CSS colour copied from the element, so the foreground set above is the only
        // colour in the set.
        attribs.removeAttribute(CSS.Attribute.COLOR);

        HTMLDocument htmlDoc = (HTMLDocument) element.getDocument();
        int offset = element.getStartOffset();
        int length = element.getEndOffset() - offset;

        htmlDoc.setCharacterAttributes(offset, length, attribs, true);
    }
}
