package Viewer.Gui.Mainframe;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MultiInvocationServerTest
{
	/**
	 * A second invocation with a patient and an order hands them through the invocation port to the
	 * running viewer, whose command processor gets the command that opens the study.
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
			while (!hasDisplayCommand(processor) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertTrue(hasDisplayCommand(processor));
		}
		finally {
			server.close();
			processor.pendingCommands.clear();
			processor.endInitialization();
		}
	}

	private static boolean hasDisplayCommand(CommandProcessor processor)
	{
		for (Object command : processor.pendingCommands) {
			if (command instanceof DisplayDataCommand) {
				return true;
			}
		}
		return false;
	}
}
