package Viewer.Gui.Mainframe;

import static org.junit.Assert.assertTrue;

import com.syrobex.viewer.dicomstorage.TempDirectoryManager;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * A second invocation (a hand-over such as -prefetchOrder) that gives its arguments to the running
 * viewer on the invocation port leaves that viewer's temporary directory, where its image cache
 * files are, as it is: only an invocation that goes on as the viewer clears the one left before.
 */
public class RelayedInvocationTempDirectoryTest
{
	@Test
	public void aHandedOverInvocationKeepsTheRunningViewersImageCache() throws Exception
	{
		TempDirectoryManager.getInstance().setBaseDirectory(null);
		File cached = new File(TempDirectoryManager.getInstance().createTempDirectory("ImageCache"), "1.raw");
		assertTrue(cached.exists() || cached.createNewFile());
		MultiInvocationServer running = new MultiInvocationServer();
		running.initialize(false);
		running.start();
		try {
			Method runInitialization = CViewer.class.getDeclaredMethod("runInitialization", InitialisationParameters.class);
			runInitialization.setAccessible(true);
			runInitialization.invoke(new CViewer(), new CommandLineParser().parseArguments(
				new String[] { "-patientId:PAT1001", "-accessionNum:CT1001", "-prefetchOrder" }));
			assertTrue(cached.exists());
		}
		finally {
			running.close();
			CommandProcessor.getInstance().pendingCommands.clear();
			cached.delete();
		}
	}
}
