/*
 * Helpers to build and inspect chat messages that carry orders. createOrdersMessage puts the same
 * orders into both the current and the legacy container and adds a readable body, so a receiver
 * that knows only one namespace still finds them. hasOrderExtension accepts either container.
 * getOrders reads the current container when it is present and falls back to the legacy one
 * otherwise.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.Transformer;
import org.jivesoftware.smack.packet.Message;

public class OrderMessages
{

    /**
     * Create a new chat message that contains an order list
     */
    public static Message createOrdersMessage(final Collection orders)
    {
        final Message message = new Message();

        final OrderContainerExtension orderContainer = new OrderContainerExtension();
        // The two containers hold the same orders but use different namespaces.
        final LegacyOrderContainerExtension legacyOrderContainer = new LegacyOrderContainerExtension();
        orderContainer.addOrders(orders);
        legacyOrderContainer.addOrders(orders);

        final Transformer transformer = new OrderDescriptionTransformer();

        // Orders are described in the collection's iteration order and joined with ", ". For
        // example, two orders give "/me has sent you the following orders: patient N [P1] with
        // accession# A1 on X's PACS, patient M [P2] ...".
        message.setBody("/me has sent you the following orders: "
                + StringJoin.collectionJoin(CollectionUtilities.collect(orders, transformer), ", "));
        message.addExtension(orderContainer);
        message.addExtension(legacyOrderContainer);

        return message;
    }

    /**
     * Determines if the message contains an order grouping element
     */
    public static boolean hasOrderExtension(final Message message)
    {
        // The lookup is by namespace only, so any element name under either namespace counts.
        final boolean hasOrderContainer2 = message.getExtension(OrderContainerExtension.NAMESPACE_V2) != null;
        final boolean hasOrderContainer = message.getExtension(LegacyOrderContainerExtension.LEGACY_NAMESPACE) != null;
        return hasOrderContainer2 || hasOrderContainer;
    }

    /**
     * Get the order list from the container element
     */
    public static List getOrders(final Message message)
    {
        // The current container wins whenever it is present, even if a legacy container is also
        // attached.
        final OrderContainerExtension orderContainerVersion2 = (OrderContainerExtension) message.getExtension(OrderContainerExtension.ELEMENT_NAME, OrderContainerExtension.NAMESPACE_V2);

        if (orderContainerVersion2 != null) {
            return orderContainerVersion2.getOrders();
        }

        // The legacy container is read only when the current one is absent.
        final OrderContainerExtension legacyOrderContainer = (LegacyOrderContainerExtension) message.getExtension(LegacyOrderContainerExtension.LEGACY_ELEMENT_NAME, LegacyOrderContainerExtension.LEGACY_NAMESPACE);
        if (legacyOrderContainer != null) {
            return legacyOrderContainer.getOrders();
        }
        // With neither container present, the shared immutable empty list is returned, so callers
        // must not add to it.
        return Collections.EMPTY_LIST;
    }

}
