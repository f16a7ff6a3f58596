/*
 * Builds a DOM from "<Request/>", appends two children, emits it as UTF-8 and checks that "<" in
 * text is escaped as "&lt;" and parsed back as "<". The indented displayable form must also
 * convert back to the normalized XML.
 */
package XmlUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlUtilitiesTest
{
    @Test
    public void builtDocumentIsEmittedAndItsDisplayableLayoutGoesBack() throws Exception
    {
        Document document = XmlUtilities.createDom("<Request/>");
        Element root = document.getDocumentElement();
        XmlUtilities.appendChildElement(document, root, "1.0", "Version");
        XmlUtilities.appendChildElement(document, root, "a<b", "UserAlias");

        String xml = XmlUtilities.emitXml(document, "UTF-8");
        // endsWith lets the emitted text carry anything before the root element.
        assertTrue(xml, xml.endsWith("<Request><Version>1.0</Version><UserAlias>a&lt;b</UserAlias></Request>"));
        assertEquals("a<b", XmlUtilities.getChildElementValues(XmlUtilities.createDom(xml).getDocumentElement(), "UserAlias").get(0));

        String displayable = XmlUtilities.toDisplayableFormat(xml);
        assertTrue(displayable, displayable.contains("\n  <Version>1.0</Version>"));
        assertEquals(XmlUtilities.normalizeXml(xml), XmlUtilities.fromDisplayableFormat(displayable));
    }
}
