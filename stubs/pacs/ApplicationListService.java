/*
 * Stand-in for the GE AW application service (the outside service at the AW server's
 * "/pacsinteg/awservice" URL that ApplicationListLoader asks which AW applications a signed-in
 * user may launch). It answers the SOAP operation getApplications, refusing a request without a
 * session key in its TOKEN header, from a list file read at each request: one application a line,
 * "id<TAB>name<TAB>modalities" (modalities separated by spaces), '#' starting a comment.
 *
 * Run on its own:  java -cp ... pacs.ApplicationListService <port> <list file>
 * (serves http://127.0.0.1:<port>/pacsinteg/awservice), or mount it as an HttpHandler.
 */
package pacs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.NodeList;

public class ApplicationListService implements HttpHandler {
    public static final String PATH = "/pacsinteg/awservice";
    private static final String NS = "ns";

    private final Path listFile;

    public ApplicationListService(Path listFile) {
        this.listFile = listFile;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext(PATH, new ApplicationListService(Paths.get(args[1])));
        server.start();
        System.out.println("GE AW application service on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        SOAPMessage answer;
        try {
            MimeHeaders headers = new MimeHeaders();
            headers.addHeader("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            SOAPMessage request = MessageFactory.newInstance().createMessage(headers, exchange.getRequestBody());
            answer = MessageFactory.newInstance().createMessage();
            SOAPEnvelope envelope = answer.getSOAPPart().getEnvelope();
            String problem = check(request);
            System.out.println("getApplications: " + (problem == null ? "answered from " + listFile : "refused: " + problem));
            if (problem != null) {
                status = 500;
                answer.getSOAPBody().addFault(envelope.createName("Client", envelope.getPrefix(), envelope.getNamespaceURI()), problem);
            } else {
                list(envelope, answer.getSOAPBody().addBodyElement(envelope.createName("getApplicationsResponse", "aw", NS)));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            answer.writeTo(body);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(status, body.size());
            try (OutputStream out = exchange.getResponseBody()) {
                body.writeTo(out);
            }
        } catch (SOAPException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    /** The reason to refuse the request, or null when it asks for the list with a session key. */
    private static String check(SOAPMessage request) throws SOAPException {
        SOAPHeader header = request.getSOAPHeader();
        NodeList tokens = header == null ? null : header.getElementsByTagNameNS(NS, "TOKEN");
        if (tokens == null || tokens.getLength() == 0 || tokens.item(0).getTextContent().trim().isEmpty()) {
            return "No session token";
        }
        NodeList operations = request.getSOAPBody().getElementsByTagNameNS(NS, "getApplications");
        return operations.getLength() > 0 ? null : "Unknown operation";
    }

    private void list(SOAPEnvelope envelope, SOAPElement response) throws IOException, SOAPException {
        for (String line : Files.readAllLines(listFile, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t");
            SOAPElement application = response.addChildElement(envelope.createName("application", "aw", NS));
            application.addChildElement(envelope.createName("id", "aw", NS)).addTextNode(fields[0].trim());
            application.addChildElement(envelope.createName("name", "aw", NS)).addTextNode(fields[1].trim());
            for (String modality : (fields.length > 2 ? fields[2].trim() : "").split("\\s+")) {
                if (!modality.isEmpty()) {
                    application.addChildElement(envelope.createName("modality", "aw", NS)).addTextNode(modality);
                }
            }
        }
    }
}
