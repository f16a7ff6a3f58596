/*
 * Routes chat messages to handlers chosen by predicates. A single instance holds one map for
 * inbound and one for outbound messages; each map pairs a predicate instance with a handler.
 * handleInbound and handleOutbound both go through dispatch, which runs every handler whose
 * predicate accepts the message and reports whether any did. registerProviders is static and works
 * apart from the instance: it registers extension parsers with Smack's ProviderManager and a
 * listener for new connections, so it has to run before packets carrying these extensions are
 * parsed.
 */
package MelvaVo;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;
import com.syrobex.viewer.im.chat.ChatHistory;
import com.syrobex.viewer.im.chat.ChatMessageListItem.Direction;

import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * A registry that provides a collection of MessageHandler implementations
 * to process incoming and outbound messages.  MessageHandler instances have
 * a 'predicate' attached, which means that an implementation is only called
 * when a given predicate evaluates to true.
 *
 * The handle...() methods will iterate through the available handlers and as
 * long as the predicate matches, it will handle it.
 */
public class MessageHandlerRegistry {
    /**
     * Metadata for callers that have none of their own: not outgoing, with the current time as
     * timestamp.
     */
    public static final MessageMetadata DEFAULT_CONTEXT = new DefaultMessageContext();    
    private static final MessageHandlerRegistry INSTANCE = new MessageHandlerRegistry();

    public static MessageHandlerRegistry getInstance() {
        return INSTANCE;
    }

    public static void registerProviders() {
        ProviderManager providermanager = ProviderManager.getInstance();
        providermanager.addExtensionProvider("delay", "urn:xmpp:delay", new DelayInformationProvider());
        providermanager.addExtensionProvider("phoneRequestAction", "com.syrobex.viewer.im.extensions.phoneRequestAction", new PhoneRequestProvider());
        providermanager.addExtensionProvider("orderContainer", "com.syrobex.viewer.im.extensions.orderContainer2", new OrderContainerProvider());
        // The same element name is registered under a second namespace, and OrderContainerProvider
        // parses both.
        providermanager.addExtensionProvider("orderContainer", "com.syrobex.viewer.im.extensions.orderContainer", new OrderContainerProvider());
        XMPPConnection.addConnectionCreationListener(new FeatureRegistrationListener());
    }

    /**
     * Both maps are raw. Keys are Predicate instances and values are MessageHandler instances,
     * which is what dispatch casts them to.
     */
    private final Map inboundHandlers;
    private final Map outboundHandlers;

    private MessageHandlerRegistry() {
        inboundHandlers = Maps.newHashMap();
        outboundHandlers = Maps.newHashMap();
        // The maps are filled only here, and INSTANCE is created once at class initialisation, so
        // the handler set is fixed after that.
        addInboundHandlers();
        addOutboundHandlers();
    }

    public boolean handleOutbound(Message message, ChatHistory chathistory, MessageMetadata messagemetadata) {
        return dispatch(outboundHandlers, message, chathistory, messagemetadata);
    }

    public boolean handleInbound(Message message, ChatHistory chathistory, MessageMetadata messagemetadata) {
        return dispatch(inboundHandlers, message, chathistory, messagemetadata);
    }

    private static boolean dispatch(Map metadataMapping, Message message, ChatHistory chathistory, MessageMetadata
            messagemetadata) {
        boolean flag = false;
        // HashMap iteration order is unspecified, so when several predicates match, the order in
        // which their handlers run is not defined. Every match runs; there is no stop after the
        // first.
        for (Iterator iterator = metadataMapping.entrySet().iterator(); iterator.hasNext(); ) {
            java.util.Map.Entry messageMetadataPair = (java.util.Map.Entry) iterator.next();
            final Predicate predicate = (Predicate) messageMetadataPair.getKey();
            if (predicate.apply(message)) {
                MessageHandler messagehandler = (MessageHandler) messageMetadataPair.getValue();
                messagehandler.handle(message, chathistory, messagemetadata);
                flag = true;
            }
        }
        // Returns false when no predicate matched, including when the map is empty.
        return flag;
    }

    private void addOutboundHandlers() {
        final Map handlerMapping = outboundHandlers;
        // Outbound gets three puts: PhoneRequestPredicate to TextMessageHandler,
        // OrderMessagePredicate to OrderMessageHandler, and CustomMessagePredicate to
        // NoOpMessageHandler. Each put uses a new predicate instance as key.
        addReceiptHandler(handlerMapping, Direction.Outbound);
        addMessageHandler(handlerMapping, Direction.Outbound);
        addSystemHandler(handlerMapping);
    }

    private void addInboundHandlers() {
        final Map handlerMapping = inboundHandlers;
        // Inbound gets the same first two pairs with Direction.Inbound; in place of the custom
        // pair it gets XhtmlMessagePredicate to XhtmlMessageHandler.
        addReceiptHandler(handlerMapping, Direction.Inbound);
        addMessageHandler(handlerMapping, Direction.Inbound);
        addPresenceHandler(handlerMapping);
    }

    private static void addSystemHandler(Map handlerMapping) {
        // A message that CustomMessagePredicate accepts makes dispatch return true, because
        // matching alone sets the flag.
        handlerMapping.put(new CustomMessagePredicate(), new NoOpMessageHandler());
    }

    private static void addPresenceHandler(Map handlerMapping) {
        handlerMapping.put(new XhtmlMessagePredicate(), new XhtmlMessageHandler());
    }

    private static void addMessageHandler(Map handlerMapping, Direction direction) {
        handlerMapping.put(new OrderMessagePredicate(), new OrderMessageHandler(direction));
    }

    private static void addReceiptHandler(Map handlerMapping, Direction direction) {
        handlerMapping.put(new PhoneRequestPredicate(), new TextMessageHandler(direction));
    }
}
