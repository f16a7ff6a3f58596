package com.syrobex.lib.process;

import LanriRio.StreamGobbler;

import StringUtilities.StringJoin;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CommandLauncher {
	
	static final String OBFUSCATED_PARAMETER_TEXT = "********";
	
	private String mApplicationName;
	private List<String> mCommand = new ArrayList<String>();
	
	private File mWorkingDirectory;
	/**
	 * Sum of (length + 1) over all entries. The extra 1 counts the space before each entry.
	 */
	private int mCommandLineLength = 0;
	private final String[] mEnvironment;
	private final List<Integer> mObfuscatedLogIndices;

	/**
	 * Constructor
	 * 
	 * @param applicationName
	 *            the name of the application which is to launched
	 * 
	 * @param parameter
	 *            the command to invoke the application
	 * 
	 */
	public CommandLauncher(String applicationName, String parameter) {
		this(applicationName, new String[] { parameter });
	}

	/**
	 * Constructor with application name and parameters string array
	 * 
	 * @param applicationName
	 *            the name of the application which is to launched
	 * 
	 * @param parameters
	 *            array of strings of the parameters to be specified. Sometimes
	 *            the parameters are specified in single token joined by space
	 *            such as: <cmd parameters="-DliveServerHost=myhost
	 *            -DliveModalities=\"OT,ES\""> Just put whole string in one
	 *            parameter in such case to pass it verbatim
	 * 
	 */
	public CommandLauncher(String applicationName, String[] parameters) {
		this(applicationName, parameters, null);
	}

	/**
	 * Constructor with application name and parameters string array
	 * 
	 * @param applicationName
	 *            the name of the application which is to launched
	 * 
	 * @param parameters
	 *            array of strings of the parameters to be specified. Sometimes
	 *            the parameters are specified in single token joined by space
	 *            such as: <cmd parameters="-DliveServerHost=myhost
	 *            -DliveModalities=\"OT,ES\""> Just put whole string in one
	 *            parameter in such case to pass it verbatim
	 * @param environment
	 *            NULL (use default environment). See
	 *            {@link CommandLauncher.Builder} for other options
	 * 
	 */
	public CommandLauncher(String applicationName, String[] parameters, String[] environment) {
		this(applicationName, parameters, environment, Collections.<Integer>emptyList());
	}

	/**
	 * Only Builder passes indices to mask; the public constructors use an empty list.
	 */
	private CommandLauncher(String applicationName, String[] parameters, String[] environment, List<Integer> obfuscatedLogIndices) {
		mApplicationName = applicationName;
		appendParameters(parameters);
		mEnvironment = environment;
		mObfuscatedLogIndices = obfuscatedLogIndices;
	}

	/**
	 * Get command length
	 * 
	 * @return length of the command
	 * 
	 */

	public int getCommandLineLength() {
		// For example, "ls" and "-l" give (2+1)+(2+1)=6; take 1 off because the first entry has no
		// space in front, giving 5. With no entries this returns -1.
		return mCommandLineLength - 1; // Account for there is no leading space
		// on the command line.
	}

	/**
	 * Append a string to the end of the parameters string
	 * 
	 * @param parameter
	 *            the parameter to be appended to the end of a parameter string
	 * 
	 */
	public void appendParameter(String parameter) {
		if (parameter == null) {
			// The message uses the masked array so that secret parameters already added don't leak
			// into the exception text.
			throw new IllegalArgumentException("Parameter cannot be null. Current command line is :"
					+ StringJoin.commandLineJoin(getObfuscatedCommandArray()));
		}
		mCommand.add(parameter);
		// Keep this in step with removeLastParameter, which takes off the same amount.
		mCommandLineLength += (parameter.length() + 1); // 1 for space character
	}

	/**
	 * Append a string to the end of the command string.
	 * 
	 * @param parameters
	 *            a collection containing the strings to append
	 */
	public void appendParameters(List parameters) {
		for (Object element : parameters) {
			// A non-String element throws ClassCastException, and entries before it stay appended.
			appendParameter((String) element);
		}
	}

	/**
	 * Append a string to the end of the command string.
	 * 
	 * @param parameters
	 *            The strings to append
	 */
	public void appendParameters(String... parameters) {
		appendParameters(Arrays.asList(parameters));
	}

	/**
	 * Removes the last appended parameter.
	 * 
	 */
	public void removeLastParameter() {

		int lastParameterIndex = mCommand.size() - 1;
		// Index 0 is the program itself, so the method won't remove it. A launcher holding only
		// the program counts as having no parameters.
		if (lastParameterIndex < 1) {
			throw new IndexOutOfBoundsException("There are no parameters to remove");
		}

		String parameter = mCommand.get(lastParameterIndex);
		mCommand.remove(lastParameterIndex);
		mCommandLineLength -= (parameter.length() + 1); // 1 for space character
	}

	/**
	 * Gets string representation of the CommandLauncher
	 * 
	 * @return string representing the CommandLauncher
	 * 
	 */
	@Override
	public String toString() {
		StringBuffer builder = new StringBuffer();

		// Print the command first!
		builder.append("CommandLauncher[ " + StringJoin.commandLineJoin(getObfuscatedCommandArray()) + " ]");

		if (mWorkingDirectory != null) {
			builder.append(" WorkingDirectory = " + mWorkingDirectory.getAbsolutePath());
		}

		return builder.toString();
	}

	/**
	 * Get the application name
	 * 
	 * @return the name of the application
	 * 
	 */
	public String getApplicationName() {
		return mApplicationName;
	}

	private String[] getObfuscatedCommandArray() {
		// getCommandArray returns a fresh array, so masking it never touches mCommand.
		String[] commands = getCommandArray();
		for (int index : mObfuscatedLogIndices) {
			// Indices out of range are logged and skipped rather than thrown, so logging can't
			// break a launch.
			if (index >= 0 && index < commands.length) {
				commands[index] = OBFUSCATED_PARAMETER_TEXT;
			} else {
				DebugManager.getDefault().printError("The parameter at index: " + index + "could not be obfuscated since the"
						+ " index is out of bounds.");
			}
		}
		return commands;
	}

	/**
	 * Gets the command, with parameters, as a string array. This could be used
	 * for Runtime.exec().
	 * 
	 * @return a string array of the command with parameters
	 * 
	 * Useful for obtaining the list of command-line arguments to a JVM-based
	 * process, e.g. if you pass in a CommandLauncher to a ProcessBuilder-like
	 * API that takes an array of strings
	 */
	String[] getCommandArray() {
		return mCommand.toArray(new String[mCommand.size()]);
	}

	/**
	 * Gets the environment parameters that should have been set when the
	 * underlying process is launched
	 * 
	 * @return the List<String> of environment parameters or null if unused.
	 */
	List<String> getEnvironmentParameters() {
		// Null means the child inherits this JVM's environment. An empty list means it starts with
		// none.
		return (mEnvironment == null) ? null : Arrays.<String>asList(mEnvironment);
	}

	/**
	 * @return List<Integer> list of indices that should be obfuscated, copy of
	 *         the private List.
	 */
	List<Integer> getIndicesToObfuscate() {
		// A copy, so callers can't change which entries get masked.
		return new ArrayList<Integer>(mObfuscatedLogIndices);
	}

	public void setWorkingDirectory(File workingDirectory) {
		mWorkingDirectory = workingDirectory;
	}

	/**
	 * Launches the process defined by this object
	 * 
	 * @param closeInput
	 *            if the input should be closed (used when expecting process to terminate without the input stream)
	 * 
	 * 
	 * @return Process object
	 * @throws IOException
	 */
	public Process launchProcess(boolean closeInput) throws IOException {
		// Logs through toString, which masks the entries, never the raw command.
		DebugManager.getDefault().printTrace("About to invoke " + mApplicationName + " using: " + this);
		
		// An empty, non-null array gives the child no variables at all, PATH included, which is
		// easy to do by mistake, so it gets a warning.
		if (mEnvironment != null && mEnvironment.length == 0) {
			DebugManager.getDefault().printWarning("Warning: " + mApplicationName + " is about to be launched with an empty environment");

		}
		
		Process p = Runtime.getRuntime().exec(getCommandArray(), mEnvironment, mWorkingDirectory);	
		if (closeInput) {
			// Close the process's standard input so it cannot block reading from it
			p.getOutputStream().close();
		}
		return p;

		
	}
	
	/**
	 * Launches the process defined by this object
	 * 
	 * @return Process object
	 * @throws IOException
	 */
	public Process launchProcess() throws IOException {
		// Closes stdin by default, so a child that reads input gets end-of-file instead of
		// hanging.
		return launchProcess(true);
	}

	/**
	 * Launches the process defined by this object and hooks its STDOUT and
	 * STDERR streams to the DebugManager of the calling class (uses
	 * DebugManager.getDefault()). It also prevents STDOUT and STDERR stream
	 * gobblers from dying.
	 * 
	 * @return Process object that keeps its STDOUT and STDERR streams from
	 *         dying.
	 * @throws IOException
	 */
	public Process launch() throws IOException {
		return launch(DebugManager.getDefault(), DebugManager.getDefault());
	}

	/**
	 * Launches the process defined by this object and hooks its STDOUT and
	 * STDERR streams to the given Debug objects. It also prevents STDOUT and
	 * STDERR stream gobblers from dying.
	 * 
	 * @param stdOutDebug
	 *            The DebugManager to logging the data in STDOUT
	 * @param stdErrDebug
	 *            The DebugManager to logging the data in STDERR
	 * @return Process object that keeps its STDOUT and STDERR streams from
	 *         dying.
	 * @throws IOException
	 */
	public Process launch(Debug stdOutDebug, Debug stdErrDebug) throws IOException {
		Process process = launchProcess();

		// The gobblers start draining stdout and stderr at once, so the child can't block on a
		// full pipe buffer.
		return new GobbledProcess(process, mApplicationName, stdOutDebug, stdErrDebug);
	}
	

	/**
	 * A wrapper process that contains two gobbler threads for STDOUT and STDERR
	 */
	private static class GobbledProcess extends Process {
		
		private Process mProcess;
		private StreamGobbler mStdoutGobbler;
		private StreamGobbler mStderrGobbler;
		
		public GobbledProcess(Process p, String applicationName, Debug stdOutDebug, Debug stdErrDebug) {
			mProcess = p;
			mStdoutGobbler = new StreamGobbler(p.getInputStream(), applicationName + " STDOUT", stdOutDebug);
			mStderrGobbler = new StreamGobbler(p.getErrorStream(), applicationName + " STDERR", stdErrDebug);

			mStdoutGobbler.start();
			mStderrGobbler.start();
		}

		@Override
		public OutputStream getOutputStream() {
			return mProcess.getOutputStream();
		}
		@Override
		public InputStream getInputStream() {
			// The gobblers already read this stream, so a caller reading it too would compete with
			// them for the data.
			return mProcess.getInputStream();
		}
		@Override
		public InputStream getErrorStream() {
			return mProcess.getErrorStream();
		}

		@Override
		public int waitFor() throws InterruptedException {
			// Waits for both gobblers before the exit code, so all output is logged once this
			// returns.
			mStdoutGobbler.join();
			mStderrGobbler.join();
			return mProcess.waitFor();
		}

		@Override
		public int exitValue() {
			return mProcess.exitValue();
		}

		@Override
		public void destroy() {
			mProcess.destroy();
		}
		
	}
	
	/**
	 * Causes the current thread to wait if necessary until the process
	 * represented by this Process object has terminated or until a specified
	 * amount of given time elapses.
	 * <p>
	 * If the subprocess has already terminated, this method return returns
	 * immediately. Otherwise, the current thread waits until either the
	 * subprocess terminates or time elapses
	 * <p>
	 * If the current thread is {@link Thread#interrupt interrupted} by another
	 * thread while it is waiting, then the state of the current thread's
	 * interrupted status is cleared and an {@link InterruptedException} is
	 * thrown.
	 * <p>
	 * This method does not interrupt the process if the time elapses. The
	 * process stays alive and this method throws {@link InterruptedException}
	 * <p>
	 * this method does not interrupt OTHER threads waiting on the same process
	 * 
	 * @see Process#waitFor() which is equivalent to
	 *      {@link #waitFor(p, Long.MAX_VALUE, TimeUnit.MILLISECONDS)}
	 * @param p
	 *            The process to wait on
	 * @param timeElapsed
	 *            the time to elapse
	 * @param timeUnit
	 *            the unit of time in which the process should wait
	 * @return the exit value of the subprocess represented by this Process
	 *         object. By convention, the value 0 indicates normal termination.
	 * @throws InterruptedException
	 *             if the current thread is interrupted by another thread while
	 *             it is waiting, then the wait is ended and an
	 *             InterruptedException is thrown
	 */
	@SuppressWarnings("javadoc")
	public static int waitFor(final Process p, long timeElapsed, TimeUnit timeUnit) throws InterruptedException {
		// A fresh Timer per call. Its thread interrupts the waiting thread when time runs out, and
		// the process is left running.
		final Timer timer = new Timer();
		
		long timeElapsedMilliseconds = timeUnit.toMillis(timeElapsed); 
		// Captured here because the timer task runs on the timer thread, where currentThread()
		// would return that thread.
		final Thread mCurrentThread = Thread.currentThread();
		
		try {
			TimerTask task = new TimerTask() {	
				@Override
				public void run() {
					mCurrentThread.interrupt();
				}};
	
			timer.schedule(task, timeElapsedMilliseconds);
			return p.waitFor();
		} finally {
			// Cancels the timer so a late interrupt can't hit the thread after the wait ends. An
			// interrupt that already fired still leaves the thread's interrupted flag set.
			timer.cancel();
		}
	}

	/**
	 * Collects the command, environment and masked indices. An empty environment and added
	 * variables exclude each other, whichever order they are requested in.
	 */
	public static class Builder {

		private final String mApplicationName;
		private final List<String> mCommand = new ArrayList<String>();
		private final List<Integer> mObfuscatedLogIndices = new ArrayList<Integer>();
		private final List<String> mEnvironment = new ArrayList<String>();

		private boolean mUseEmptyEnvironment = false;

		public Builder(String applicationName) {
			mApplicationName = applicationName;
		}

		public Builder addCommandParameter(String parameter) {
			if (parameter == null) {
				throw new NullPointerException();
			}
			mCommand.add(parameter);

			return this;
		}

		public Builder addCommandParameters(String[] parameters) {
			for (String param : parameters) {
				addCommandParameter(param);
			}

			return this;
		}

		public Builder addEnvironmentParameter(String envParameter) {
			if (mUseEmptyEnvironment) {
				throw new IllegalArgumentException("Cannot add an environment parameter when asking to use an empty one");
			} else if (envParameter == null) {
				throw new NullPointerException();
			}

			mEnvironment.add(envParameter);
			return this;
		}

		public Builder addEnvironmentParameters(String[] parameters) {
			// A null array is ignored, but null entries inside it still throw.
			if (parameters != null) {
				for (String param : parameters) {
					addEnvironmentParameter(param);
				}
			}

			return this;
		}

		public Builder addIndexToObfuscate(int index) {
			mObfuscatedLogIndices.add(Integer.valueOf(index));
			return this;
		}

		public Builder addIndicesToObfuscate(int[] indices) {
			for (int i : indices) {
				mObfuscatedLogIndices.add(Integer.valueOf(i));
			}
			return this;
		}

		public Builder useEmptyEnvironment() {
			if (!mEnvironment.isEmpty()) {
				throw new IllegalArgumentException("Cannot add request an empty environment after adding parameters");
			}
			mUseEmptyEnvironment = true;
			return this;
		}

		public CommandLauncher build() {
			String[] commandParameters = mCommand.toArray(new String[mCommand.size()]);

			String[] environment;
			if (mUseEmptyEnvironment) {
				// An empty array is passed to exec, so the child starts with no variables at all.
				environment = new String[0];
			} else if (mEnvironment.isEmpty()) {
				// Null keeps the inherited environment, so adding no variables means "inherit",
				// not "empty".
				environment = null;
			} else {
				environment = mEnvironment.toArray(new String[mEnvironment.size()]);
			}

			// The launcher keeps this list itself, so index calls made on the Builder after
			// build() also change that launcher's masking.
			return new CommandLauncher(mApplicationName, commandParameters, environment, mObfuscatedLogIndices);
		}
	}
}
