/*
 * Sends DICOM files to a remote node by running one of two external programs, chosen by an int
 * command code, with arguments built from the connection parameters. sendFiles builds the command
 * line, appending file paths until the length limit is reached, then launches the process and
 * collects its stdout and stderr in full. A nonzero exit status or any stderr text becomes a
 * StoreScuException. The return value counts how many leading files of the list went onto the
 * command line, so the rest of a long list needs further calls.
 */
package ZentaLia.Services;

import com.archimed.dicom.DicomException;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.process.CommandLauncher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * A class to launch "storescu" or "send_image"
 * <p>
 * These both allow the user to send files to a DICOM node.
 */
public class StoreScuLauncher {

	public static final int COMMAND_STORE_SCU = 0;
	public static final String COMMAND_STORE_SCU_APP_STR = "storescu";
	
	public static final int COMMAND_SEND_IMAGE = 1;
	public static final String COMMAND_SEND_IMAGE_APP_STR = "send_image";

	private static final String PROPOSE_JPEG8 = "-xy";
	private static final String PROPOSE_LOSSLESS = "-xs";
	private static final String PROPOSE_IMPLICIT = "-xi";
	private static final String PROPOSE_EXPLICIT = "-xe";
	// timeout on the DICOM association
	private static final int TIMEOUT = 30;
	// Longest command line allowed; files that would exceed it are not sent by this call
	private static final int MAX_LENGTH = 32755;

	public static int sendFiles(File basePath, DicomConnectionParameters connectionParameters,
			List<?> filesToSend) throws StoreScuException {
		return sendFiles(basePath, connectionParameters, filesToSend, COMMAND_STORE_SCU);
	}
	
	/**
	 * This invokes the storescu or send_image binary to send the files to the specified
	 * DICOM server. As many files as will fit onto the command line will start being
	 * sent.
	 * 
	 * @return the number of files that were sent as a result of this call
	 * @throws StoreScuException for failure when executing the command
	 */
	public static int sendFiles(File appPath, DicomConnectionParameters connectionParameters,
			List<?> filesToSend, int storeScuCommand) throws StoreScuException {
		// An empty list is rejected before anything runs; appendParameters also reads its first
		// element.
		if (filesToSend.isEmpty()) {
			throw new IndexOutOfBoundsException("No files to send");
		}
		String stdoutString = "";
		String stderrString = "";
		int exitStatus = 0;
		int filesSent = 0;
		String command = getApplication(storeScuCommand);
		
		try {
			CommandLauncher launcher = new CommandLauncher(command, appPath.getAbsolutePath());
			// filesSent is fixed here, before the process runs; it counts files placed on the
			// command line, not files confirmed as delivered.
			filesSent = appendParameters(launcher, connectionParameters, filesToSend, storeScuCommand);
			Process process = launcher.launchProcess();
		
			// Both outputs are collected in full so they can go into the log or the exception
			// message.
			// stderr is read on its own thread so that neither pipe can fill up and block the
			// child while the other one is being read.
			final InputStream errorStream = process.getErrorStream();
			final String[] errorHolder = new String[] {""};
			final IOException[] errorFailure = new IOException[1];
			Thread errorReader = new Thread() {
				public void run() {
					try {
						errorHolder[0] = readStream(errorStream);
					} catch (IOException ex) {
						errorFailure[0] = ex;
					}
				}
			};
			errorReader.start();
			stdoutString = readStream(process.getInputStream());
			boolean repeat = true;
			// join and waitFor are repeated until both complete without interruption, and an
			// interrupt only starts the wait over. join comes first so that errorHolder and
			// errorFailure are final before they are read.
			do {
				try {
					errorReader.join();
					exitStatus = process.waitFor();
					repeat = false;
				} catch (InterruptedException ex) {
				}
			} while (repeat);
			// A read failure on the stderr thread is rethrown here so it is wrapped like any other
			// IOException.
			if (errorFailure[0] != null) {
				throw errorFailure[0];
			}
			stderrString = errorHolder[0];
		} catch (IOException caught) {
			throw new StoreScuException("Error invoking " + command, caught);
		}
		if (stdoutString.length() > 0) {
			DebugManager.getDefault().printWarning("Unexpected output from " + command + ":\n" + stdoutString);
		}
		// Any stderr text counts as failure even with exit status 0, whereas stdout text only
		// produces a warning.
		if (exitStatus != 0 || stderrString.length() > 0) {
			String message = "Error executing " + command + ": exit status = " + exitStatus + "; stderr = \n"
					+ stderrString;
			throw new StoreScuException(message, exitStatus);
		}
		
		return filesSent;
	}

	private static String getApplication(int storeScuCommand){
		String command;
		
		if (storeScuCommand == COMMAND_SEND_IMAGE){
			command = COMMAND_SEND_IMAGE_APP_STR;
		} else {
			command = COMMAND_STORE_SCU_APP_STR;
		}
		
		return command;
	}
	
	private static void appendSendImageParameters(CommandLauncher launcher, 
			DicomConnectionParameters connectionParameters){
		launcher.appendParameter("-Q");
		launcher.appendParameter("-a");
		launcher.appendParameter(connectionParameters.getCallingAe());
		launcher.appendParameter("-c");
		launcher.appendParameter(connectionParameters.getCalledAe());
		launcher.appendParameter(connectionParameters.getHost());
		launcher.appendParameter(Integer.toString(connectionParameters.getPort()));
	}
	
	/**
	 * Argument order: the transfer-syntax flag, the AE titles, the TIMEOUT value of 30 after -to,
	 * host, port, then -R; appendParameters adds the file paths after these.
	 */
	private static void appendStoreScuParameters(CommandLauncher launcher, 
			DicomConnectionParameters connectionParameters, String transfersyntax){
		launcher.appendParameter(transfersyntax);
		launcher.appendParameter("-aet");
		launcher.appendParameter(connectionParameters.getCallingAe());
		launcher.appendParameter("-aec");
		launcher.appendParameter(connectionParameters.getCalledAe());
		launcher.appendParameter("-to");
		launcher.appendParameter(Integer.toString(TIMEOUT));
		launcher.appendParameter(connectionParameters.getHost());
		launcher.appendParameter(Integer.toString(connectionParameters.getPort()));
		launcher.appendParameter("-R");
	}
	
	/**
	 * Reads the file's DICOM header through JdtUtil and maps its transfer-syntax code onto one of
	 * four proposal flags. Any other code, a missing file, or a read or parse failure becomes a
	 * StoreScuException.
	 */
	private static String getTransferSyntaxParameter(File file) throws StoreScuException {
		String transferSyntaxParameter;
		
		if(!file.exists()) {
			throw new StoreScuException(file.getName() + "Error : file does not exist.");
		}
		try {
			int transferSyntax = JdtUtil.getTransferSyntax(JdtUtil.readDicomObject(file, false));
			switch (transferSyntax) {
			case 8193:
				transferSyntaxParameter = PROPOSE_IMPLICIT;
				break;
			case 8194:
				transferSyntaxParameter = PROPOSE_EXPLICIT;
				break;
			case 8196:
				transferSyntaxParameter = PROPOSE_JPEG8;
				break;
			case 8197:
				transferSyntaxParameter = PROPOSE_LOSSLESS;
				break;
			default:
				throw new StoreScuException(file.getName() + ": Unsupported transfer syntax for file: " 
						+ transferSyntax);
			}
		} catch (IOException ex) {
			throw new StoreScuException(file.getName() + ":  Error getting the transfer syntax.");
		} catch (DicomException dex) {
			throw new StoreScuException(file.getName() + ":  Error getting the transfer syntax.");
		}
		
		return transferSyntaxParameter;
	}
	
	private static int appendParameters(CommandLauncher launcher, 
			DicomConnectionParameters connectionParameters, List<?> files, int storeScuCommand) 
					throws StoreScuException{
		int filesSent = 0;
		
		if (storeScuCommand == COMMAND_SEND_IMAGE){
			appendSendImageParameters(launcher, connectionParameters);
		} else {
			// Only the first file's transfer syntax is examined, and its flag applies to every
			// file on this command line.
			String transferSyntaxParameter = getTransferSyntaxParameter((File) files.get(0));
			appendStoreScuParameters(launcher, connectionParameters, transferSyntaxParameter);
		}
				
		// Each path is appended first and the length checked afterwards; the path that crosses
		// MAX_LENGTH is removed again. Example: if 400 paths give a length of 32700 and the 401st
		// takes it to 32790, the 401st is dropped and 400 is returned. A first path that alone
		// crosses the limit yields 0. Elements must be File objects, or the loop throws
		// ClassCastException.
		for(File file : (List<File>) files) {
			launcher.appendParameter(file.getPath());
			if (launcher.getCommandLineLength() > MAX_LENGTH) {
				launcher.removeLastParameter();
				break;
			}
			filesSent++;	
		}
		
		return filesSent;
	}
	
	/**
	 * Returns the stream's text line by line, each line ending in a newline whatever terminator it
	 * had; a null stream gives an empty string.
	 */
	private static String readStream(InputStream stream) throws IOException {
		if (stream == null) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		String line = null;
		while ((line = reader.readLine()) != null) {
			buffer.append(line).append("\n");
		}
		return buffer.toString();
	}
	
	public static class StoreScuException extends Exception {

    public StoreScuException(String message) {
      super(message);
    }

    public StoreScuException(String message, Throwable cause) {
      super(message, cause);
    }

    /**
     * Only the two constructors taking an exit status set mHasExitStatus, so isExitStatusSet tells
     * whether getExitStatus holds a real value or the default 0.
     */
    public StoreScuException(String message, int exitStatus) {
      super(message);
      mHasExitStatus = true;
      mExitStatus = exitStatus;
    }

    public StoreScuException(String message, Throwable cause, int exitStatus) {
      super(message, cause);
      mHasExitStatus = true;
      mExitStatus = exitStatus;
    }

    public boolean isExitStatusSet() {
      return mHasExitStatus;
    }

    public int getExitStatus() {
      return mExitStatus;
    }

    boolean mHasExitStatus = false;
    int mExitStatus = 0;
  }

}
