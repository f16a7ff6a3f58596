package QuameNia;

import javax.xml.bind.Element;

/**
 * Java element interface for the LayoutProtocol element.
 * <p>The following schema fragment specifies the expected content contained within this java model group.
 * <pre>
 * &lt;element name="LayoutProtocol" type="{}XmlLayoutProtocolType"/>
 * </pre>
 */
public interface XmlLayoutProtocol
    extends XmlLayoutProtocolType, Element
{


}
