/*
 * Packet extension that carries a set of ChatOrder entries. It is written as one orderContainer
 * element with a version attribute and one self-closing order element per entry. Orders are added
 * either as a whole collection when an outgoing message is built, or one at a time by
 * OrderContainerProvider during parsing, and are read back as a list. toXML calls getElementName
 * and getNamespace, so a subclass that overrides them changes the output, as
 * LegacyOrderContainerExtension does.
 */
package MelvaVo;

import com.google.common.collect.Sets;
import com.syrobex.viewer.im.model.ChatOrder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

class OrderContainerExtension implements PacketExtension
{

    public static final String NAMESPACE_V2 = "com.syrobex.viewer.im.extensions.orderContainer2";
    public static final String ELEMENT_NAME = "orderContainer";
    private static final String VERSION = "1.0";

    /**
     * As a hash set, this drops orders that ChatOrder.equals treats as duplicates, and iteration
     * order does not follow insertion order.
     */
    private Set orders = Sets.newHashSet();

    public OrderContainerExtension()
    {
    }

    /** {@inheritDoc} */
    @Override
    public String getElementName()
    {
        return ELEMENT_NAME;
    }

    /** {@inheritDoc} */
    public String getNamespace()
    {
        return NAMESPACE_V2;
    }

    /** {@inheritDoc} */
    public String toXML()
    {
        final StringBuffer xml = new StringBuffer();
        // Yields, for example, <orderContainer version="1.0"
        // xmlns="com.syrobex.viewer.im.extensions.orderContainer2"> before the order elements.
        xml.append("<").append(getElementName()).append(" version=\"" + VERSION + "\"").append(" xmlns=\"")
                .append(getNamespace()).append("\">");

        for (final Iterator i = orders.iterator(); i.hasNext();) {
            final ChatOrder order = (ChatOrder) i.next();
            xml.append(formatOrder(order));
        }

        xml.append("</" + getElementName() + ">");
        return xml.toString();
    }

    /**
     * Adds to the existing orders rather than replacing them.
     */
    void addOrders(final Collection orderList)
    {
        orders.addAll(orderList);
    }

    void addOrder(final String accessionNumber, final String patientId, final String patientName,
            final String pacsIdentifier)
    {
        orders.add(new ChatOrder(accessionNumber, patientId, patientName, pacsIdentifier));
    }

    List getOrders()
    {
        // Returns a new list, so callers may change it without touching the container.
        return new ArrayList(orders);
    }

    private static String formatOrder(final ChatOrder order)
    {
        final StringBuffer sb = new StringBuffer();

        sb.append("<order ");
        // Attributes are written in a fixed order: accessionNumber, patientId, pacsIdentifier,
        // patientName.
        sb.append("accessionNumber=" + escapeAttribute(order.getAccessionNumber()) + " ");
        sb.append("patientId=" + escapeAttribute(order.getPatientId()) + " ");
        sb.append("pacsIdentifier=" + escapeAttribute(order.getPacsIdentifier()) + " ");
        sb.append("patientName=" + escapeAttribute(order.getPatientName()) + "/>");

        return sb.toString();
    }

    /**
     * The value is escaped before the surrounding quotes are added, so characters such as & or <
     * in a patient name come out as entities.
     */
    private static String escapeAttribute(final String attribute)
    {
        final String escaped = StringUtils.escapeForXML(attribute);

        return "\"" + escaped + "\"";
    }

}
