/*
 * Builds a SOAP request for the application-list operation and runs it through the token handler,
 * with a small message context standing in for a JAX-WS handler chain. The request is sent over
 * its own connection, which is closed right after the call. A fault in the answer, a refusal by
 * the handler and any SOAPException all surface as an IOException. Otherwise each application
 * element of the answer becomes one GeAwServerAction.
 */
package MelvaVo;

import com.ge.med.awinvoker.AWTokenHandler;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fetches the list of GE AW applications (as GeAwServerAction entries) for a signed-in session.
 * The request is a SOAP call of the service operation, carrying the session key in the TOKEN
 * header that AWTokenHandler adds; the answer lists each application with its id, name and the
 * modalities it is offered for.
 */
public class ApplicationListLoader {
    /**
     * Used as the namespace URI both for the request's operation element (prefix "aw") and for
     * every element lookup in the answer, so the answer's elements must use this same URI.
     */
    static final String NAMESPACE = "ns";
    static final String OPERATION = "getApplications";

    private final URL serviceUrl;
    private final String sessionKey;

    public ApplicationListLoader(URL serviceUrl, String sessionKey) {
        this.serviceUrl = serviceUrl;
        this.sessionKey = sessionKey;
    }

    public List fetchApplications() throws IOException {
        try {
            SOAPMessage request = MessageFactory.newInstance().createMessage();
            request.getSOAPBody().addBodyElement(request.getSOAPPart().getEnvelope().createName(OPERATION, "aw", NAMESPACE));
            // The token handler adds the message's header itself.
            request.getSOAPHeader().detachNode();
            // A false return from the handler means it did not add its header, so the request is
            // never sent.
            if (!new AWTokenHandler(sessionKey).handleMessage(new OutboundContext(request))) {
                throw new IOException("No session key for the GE AW application service");
            }
            SOAPConnection connection = SOAPConnectionFactory.newInstance().createConnection();
            SOAPMessage answer;
            // The finally block closes the connection even when call throws.
            try {
                answer = connection.call(request, serviceUrl);
            } finally {
                connection.close();
            }
            // The fault string becomes the exception message, so callers see the server's own
            // wording.
            if (answer.getSOAPBody().hasFault()) {
                throw new IOException(answer.getSOAPBody().getFault().getFaultString());
            }
            // getElementsByTagNameNS searches all descendants of the body, not only its direct
            // children.
            return readApplications(answer.getSOAPBody().getElementsByTagNameNS(NAMESPACE, "application"));
        } catch (SOAPException e) {
            throw new IOException("The GE AW application service at " + serviceUrl + " did not answer", e);
        }
    }

    private static List readApplications(NodeList applications) {
        List result = new ArrayList();
        for (int i = 0; i < applications.getLength(); i++) {
            Element application = (Element) applications.item(i);
            ImmutableList.Builder modalities = ImmutableList.builder();
            NodeList modalityElements = application.getElementsByTagNameNS(NAMESPACE, "modality");
            for (int j = 0; j < modalityElements.getLength(); j++) {
                // Each modality's text is trimmed before lookup, so whitespace around it in the
                // XML does not matter.
                modalities.add(Modality.getInstance(modalityElements.item(j).getTextContent().trim()));
            }
            String name = text(application, "name");
            // The name serves as both the second and third constructor argument, and the modality
            // list is immutable once built.
            result.add(new GeAwServerAction(text(application, "id"), name, name, modalities.build()));
        }
        return result;
    }

    private static String text(Element parent, String name) {
        // Only the first matching descendant is read; any later one with the same tag is ignored.
        return parent.getElementsByTagNameNS(NAMESPACE, name).item(0).getTextContent().trim();
    }

    /**
     * The outbound message context the token handler reads and adds its header to.
     */
    private static class OutboundContext extends HashMap<String, Object> implements SOAPMessageContext {
        private SOAPMessage message;

        OutboundContext(SOAPMessage message) {
            this.message = message;
            // Marks the context as outbound so the handler treats the message as a request being
            // sent.
            put(MessageContext.MESSAGE_OUTBOUND_PROPERTY, Boolean.TRUE);
        }

        public SOAPMessage getMessage() {
            return message;
        }

        public void setMessage(SOAPMessage message) {
            this.message = message;
        }

        /**
         * Never used here; only the message itself is offered to the handler.
         */
        public Object[] getHeaders(QName header, JAXBContext context, boolean allRoles) {
            throw new UnsupportedOperationException();
        }

        public Set<String> getRoles() {
            return Collections.emptySet();
        }

        /**
         * Scopes are not stored: setScope does nothing and getScope reports APPLICATION for every
         * name.
         */
        public void setScope(String name, MessageContext.Scope scope) {
        }

        public MessageContext.Scope getScope(String name) {
            return MessageContext.Scope.APPLICATION;
        }
    }
}
