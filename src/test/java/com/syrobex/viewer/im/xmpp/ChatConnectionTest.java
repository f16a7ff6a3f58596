/*
 * Starts a throwaway XMPP server process from a config generated in a temporary directory and
 * registers two accounts. It then opens the chat gateway on port 443, logs both users in through
 * ChatConnection and checks that one message crosses from one session to the other. Server setup
 * must finish before the gateway and the logins: accounts registered, port 5222 accepting. The
 * finally block stops the server process even when an assertion fails.
 */
package com.syrobex.viewer.im.xmpp;

import static org.junit.Assert.assertEquals;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.viewer.im.WorkstationInfo;
import com.syrobex.viewer.im.roster.RosterEntryLabels;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;

/**
 * Instant messaging between two viewer sessions: each ChatConnection logs in to Debian's prosody on
 * 127.0.0.1:5222 through the PACS stand-in's chat gateway on port 443 (as the viewer reaches its
 * PACS), and a message sent by one is received by the other.
 */
public class ChatConnectionTest
{
	@Test
	public void messageFromOneSessionReachesTheOther() throws Exception
	{
		File dir = Files.createTempDirectory("prosody").toFile();
		File config = new File(dir, "prosody.cfg.lua");
		// The config confines the server to loopback port 5222, turns off server-to-server links
		// and TLS, and allows unencrypted plain logins. It keeps the server in the foreground, so
		// destroying the Process stops it.
		Files.write(config.toPath(), ("pidfile = \"" + dir + "/prosody.pid\"\ndata_path = \"" + dir + "\"\n"
			+ "log = { info = \"" + dir + "/prosody.log\" }\ndaemonize = false\nrun_as_root = true\n"
			+ "interfaces = { \"127.0.0.1\" }\nc2s_ports = { 5222 }\ns2s_ports = { }\n"
			+ "admin_socket = \"" + dir + "/admin.sock\"\n"
			+ "modules_enabled = { \"roster\", \"legacyauth\", \"disco\", \"presence\", \"message\", \"iq\" }\n"
			+ "modules_disabled = { \"s2s\", \"tls\", \"posix\" }\nauthentication = \"internal_plain\"\n"
			+ "c2s_require_encryption = false\nallow_unencrypted_plain_auth = true\nVirtualHost \"localhost\"\n").getBytes("UTF-8"));
		for (String user : new String[] { "demo", "tech" })
		{
			// Each account's password is its user name; a non-zero exit code fails the test before
			// the server is started.
			assertEquals(0, new ProcessBuilder("prosodyctl", "--config", config.getPath(), "register", user, "localhost", user)
				.inheritIO().start().waitFor());
		}
		Process prosody = new ProcessBuilder("prosody", "--config", config.getPath()).inheritIO().start();
		try
		{
			waitForPort(5222);
			pacs.ChatGateway.start("127.0.0.1", 443);
			ChatConnection demo = loggedIn("demo");
			ChatConnection tech = loggedIn("tech");
			BlockingQueue<String> received = new ArrayBlockingQueue<String>(1);
			// The filter passes only Message packets, which the cast relies on. offer on the
			// one-slot queue never blocks the listener thread.
			tech.addPacketListener(packet -> received.offer(((Message) packet).getBody()), new PacketTypeFilter(Message.class));

			// The resource after the slash matches the one loggedIn gives tech's account through
			// getSecondaryText.
			Message message = new Message("tech@localhost/MelvaVo.tech", Message.Type.chat);
			message.setBody("Hello from Jane");
			demo.sendPacket(message);

			// poll returns null if no message arrives within 10 seconds, which fails the
			// comparison.
			assertEquals("Hello from Jane", received.poll(10, TimeUnit.SECONDS));
			demo.dispose();
			tech.dispose();
		}
		finally
		{
			prosody.destroy();
		}
	}

	private static ChatConnection loggedIn(final String user) throws InterruptedException
	{
		WorkstationInfo workstation = new WorkstationInfo()
		{
			public String getWorkstationName() { return "ws-" + user; }
			public String getWorkstationLocation() { return user; }
			public boolean hasPrivilege(Privilege privilege) { return true; }
		};
		// As the viewer's RosterIdentityProvider: domain, PACS host, user, session id, resource.
		RosterEntryLabels account = new RosterEntryLabels()
		{
			public String getTitle() { return "localhost"; }
			public String getSubtitle() { return "127.0.0.1"; }
			public String getDetail() { return user; }
			public String getPrimaryText() { return user; }
			public String getSecondaryText() { return "MelvaVo." + user; }
		};
		ChatConnection connection = new ChatConnection(workstation, account);
		connection.connect();
		// Polls every 100 ms, up to 100 times, giving a login about 10 seconds before the
		// assertion below fails and names the user.
		for (int i = 0; i < 100 && !connection.isLoggedIn(); i++)
		{
			Thread.sleep(100);
		}
		assertEquals(user + " logged in", true, connection.isLoggedIn());
		return connection;
	}

	private static void waitForPort(int port) throws InterruptedException
	{
		// Tries up to 100 connections 100 ms apart; a successful connect means the server accepts,
		// and the probe socket is closed at once. After the last failed try it returns without
		// error.
		for (int i = 0; i < 100; i++)
		{
			try (Socket socket = new Socket("127.0.0.1", port))
			{
				return;
			}
			catch (java.io.IOException notYet)
			{
				Thread.sleep(100);
			}
		}
	}
}
