package Viewer.Gui.Mainframe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MultiInvocationServerTest
{
	/**
	 * A second invocation with a patient and an order hands them through the invocation port to the
	 * running viewer, whose command processor gets the command that opens the study; it turns no
	 * worklist off, so no worklist check follows (which logs that another worklist runs).
	 */
	@Test
	public void secondInvocationWithAStudyQueuesItsDisplayInTheRunningViewer() throws Exception
	{
		CommandProcessor processor = CommandProcessor.getInstance();
		processor.startInitialization();
		MultiInvocationServer server = new MultiInvocationServer();
		try {
			server.initialize(true);
			server.start();
			assertTrue(new CommandLineClient().sendCommandLine(new String[] { "-patientId:PAT1001", "-accessionNum:CT1001", "-authenticationKey:" + server.getAuthKey() }, server.getPort()));
			long end = System.currentTimeMillis() + 5000;
			while (!hasCommand(processor, DisplayDataCommand.class) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertTrue(hasCommand(processor, DisplayDataCommand.class));
			server.close();
			server.join(5000);
			assertFalse(hasCommand(processor, WorklistCheckCommand.class));
		}
		finally {
			server.close();
			processor.pendingCommands.clear();
			processor.endInitialization();
		}
	}

	private static boolean hasCommand(CommandProcessor processor, Class type)
	{
		for (Object command : processor.pendingCommands) {
			if (type.isInstance(command)) {
				return true;
			}
		}
		return false;
	}
}
