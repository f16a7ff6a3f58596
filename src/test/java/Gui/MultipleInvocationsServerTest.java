/*
 * Acts as the already running instance by listening on MultipleInvocationsServer.PORT on loopback.
 * It then checks that connect sends the new invocation's arguments there and that ArgumentParser
 * reads them back from the socket.
 */
package Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

public class MultipleInvocationsServerTest
{
    @Test
    public void laterInvocationHandsItsArgumentsToTheRunningOne() throws Exception
    {
        // Bound before connect is called, so the connection finds a listener.
        ServerSocket running = new ServerSocket(MultipleInvocationsServer.PORT, 5, InetAddress.getByName("127.0.0.1"));
        CompletableFuture<ArgumentParser> received = CompletableFuture.supplyAsync(() -> {
            // Accepts one connection, and try-with-resources closes both the socket and the
            // server.
            try (ServerSocket server = running; Socket client = server.accept()) {
                return new ArgumentParser(client.getInputStream());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        boolean handedOver = new MultipleInvocationsServer(null).connect(new String[] {
            "-xmlServletUrl:http://pacs/XmlDataServlet/XmlDataServlet.Execute?action=getReports", "-accessionNumber:A1^R1", "-username:jdoe" });

        assertTrue(handedOver);
        ArgumentParser parser = received.get();
        assertEquals("http://pacs/XmlDataServlet/XmlDataServlet.Execute?action=getReports", parser.getXmlDataServletUrl());
        // The argument A1^R1 splits at ^ into accession A1 and procedure id R1.
        assertEquals("A1", parser.getAccessionNumber());
        assertEquals("R1", parser.getRequestedProcedureId());
        assertEquals("jdoe", parser.getUsername());
    }
}
