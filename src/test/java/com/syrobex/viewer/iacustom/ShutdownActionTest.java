/*
 * Opens plain TCP listeners on loopback ports and checks that the uninstall actions send each
 * application its shutdown text, then wait until that port closes. listenOnce binds its port
 * before returning, so a connection made afterwards is not refused. Its future completes with
 * everything received once the sender closes its side.
 */
package com.syrobex.viewer.iacustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

public class ShutdownActionTest
{
	/** Accepts one connection on 127.0.0.1:port, reads what is sent, then stops listening. */
	private static CompletableFuture<String> listenOnce(int port) throws Exception
	{
		ServerSocket server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
		return CompletableFuture.supplyAsync(() -> {
			// Closing the server socket together with the accepted client is what closes the port
			// the uninstall action waits on. Any exception is returned as text, so a failing
			// assertion shows it instead of hanging.
			try (ServerSocket s = server; Socket client = s.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream())))
			{
				StringBuilder text = new StringBuilder();
				for (String line; (line = in.readLine()) != null;)
				{
					// Lines are joined by single newlines with none at the end, which is why the
					// two lines sent to the DICOM service compare equal to one string.
					text.append(text.length() == 0 ? "" : "\n").append(line);
				}
				return text.toString();
			}
			catch (Exception e)
			{
				return e.toString();
			}
		});
	}

	@Test
	public void uninstallSendsEachApplicationItsCommandAndWaitsForItsPortToClose() throws Exception
	{
		CompletableFuture<String> melvaVo = listenOnce(5030);
		CompletableFuture<String> reportViewer = listenOnce(5040);
		CompletableFuture<String> dicomService = listenOnce(5036);
		UninstallerProxy up = new UninstallerProxy();

		new AllAppsShutdownAction().uninstall(up);

		assertEquals("-shutdown", melvaVo.get());
		assertEquals("-kill", reportViewer.get());
		assertEquals("type=uninstall\nlines=0", dicomService.get());
		// A poll that meets the closing listener may be reset (logged, and the wait goes on); the
		// wait must end with the port closed, not time out.
		assertTrue(up.getLoggedEntries().toString(), up.getLoggedEntries().stream()
				.noneMatch(e -> e.contains("Unable to send") || e.contains("may not have been released")));
	}

	/**
	 * No listener is opened in this test, so the connection is refused. The 5000 ms timeout fails
	 * the test if the action keeps polling instead of stopping, and exactly two log entries, none
	 * with "error", are expected.
	 */
	@Test(timeout = 5000)
	public void refusedPortEndsTheWaitAtOnce() throws Exception
	{
		UninstallerProxy up = new UninstallerProxy();
		new ReportViewerShutdownAction().uninstall(up);
		assertEquals(2, up.getLoggedEntries().size());
		assertTrue(up.getLoggedEntries().stream().noneMatch(e -> e.contains("error")));
	}
}
