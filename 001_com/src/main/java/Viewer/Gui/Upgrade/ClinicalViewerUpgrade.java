/*
 * Upgrade task that launches an external script with the downloaded installer files as arguments
 * and then exits the viewer on the event thread, waiting for that exit to run. Failures to start
 * the script or to run the exit are rethrown as UpgradeException.
 */
package Viewer.Gui.Upgrade;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringJoin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class ClinicalViewerUpgrade implements UpgradeTask
{
	private static final String LOG_PREFIX = "MelvaVo upgrade: ";
	
	@Override
	public String getLogPrefix()
	{
		return LOG_PREFIX;
	}
	
	@Override
	public String getFilePrefix()
	{
		return "ICVUpgrade";
	}
	
	@Override
	public void install(File scriptFile, List installerFiles) throws UpgradeException
	{
		runCommand(buildCommandArgs(scriptFile, installerFiles));
		
		try
		{
			// Runs only after the script has started; exec does not wait for the script to finish.
			EventQueueUtilities.invokeAndWaitFromAnyThread(new ExitViewerTask(this));
		}
		catch (InterruptedException e)
		{
			throw new UpgradeException("Unexpected InterruptedException while exiting the viewer.", e);
		}
		catch (InvocationTargetException e)
		{
			throw new UpgradeException("Unexpected exception while exiting the viewer.", e);
		}
	}
	
	/**
	 * The script launched by install still needs the downloaded files, so they are kept.
	 */
	@Override
	public boolean isInstalled()
	{
		return false;
	}
	
	private String[] buildCommandArgs(File scriptFile, List installerFiles)
	{
		// Two leading entries come from the script path, then one per installer file, so three
		// files give a five-element array.
		String[] cmd = new String[2 + installerFiles.size()];
		int i = 0;
		cmd[i++] = scriptFile.getPath();
		cmd[i++] = scriptFile.getPath();
		for (int j = 0; j < installerFiles.size(); j++)
		{
			File file = (File)installerFiles.get(j);
			cmd[i++] = file.getPath();
		}
		return cmd;
	}
	
	private void runCommand(String[] cmd) throws UpgradeException
	{
		// The joined form is used both for the trace and for the error message.
		String log = StringJoin.commandLineJoin(cmd);
		Viewer.Util.Log.trace(getLogPrefix() + "Upgrade command: " + log);
		
		try
		{
			Runtime.getRuntime().exec(cmd);
		}
		catch (IOException e)
		{
			throw new UpgradeException("Error running upgrade script " + log, e);
		}
	}
}
